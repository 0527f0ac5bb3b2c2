/*
 * Shows the user's refund and after-sale orders as a paged, pull-to-refresh list. onAttach builds
 * the message handler. onCreateView then inflates the layout once, wires the views and starts the
 * first load. Every full reload goes through the handler's reload message, which resets the
 * PagedList page and requests it. The result comes back to the handler as a success or failure
 * message, which feeds handleResponse and updateView; a finished refund action posts the reload
 * message again.
 */
package com.obveza.store.seller.my.order.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.order.activity.helper.OrderNavigator;
import com.obveza.store.seller.my.order.activity.helper.PagedList;
import com.obveza.store.seller.my.order.activity.helper.RefundActionHandler;
import com.obveza.store.seller.my.order.adapter.RefundAdapter;
import com.obveza.store.seller.my.order.api.OrderApi;
import com.obveza.store.seller.my.order.provider.OrderApiImpl;
import com.obveza.store.seller.my.order.vo.RefundListVo;
import com.obveza.store.seller.my.order.vo.RefundVo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.fragment.BaseFragment;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: RefundListFragment 
 * @Description: 退款/售后界面
 */
public class RefundListFragment extends BaseFragment {
	
	private View rootView;

	private SmartRefreshLayout refreshLayout;

	private ListView listView;

	private View noDataView;

	private RefundAdapter adapter;

	/**
	 * Holds the list state: page, page count, keyword and items. Its item list is the same one
	 * handed to the adapter.
	 */
	private PagedList<RefundVo> refundList = new PagedList<RefundVo>();

	private String userId;

	private ActivityHandler handler;

	private BaseVo<RefundListVo> response;

	private Activity activity;

	private LoadingDialog loadingDialog;

	private OrderNavigator navigator;

	RefundActionHandler refundApplier;

	private UserDataManager userHelper;
	
	/**
	 * Both refund actions end the same way: the list reloads from the first page, so the changed
	 * refund shows its new state. These action codes match the ones itemClickListener passes to
	 * startRefundAction.
	 */
	private RefundActionHandler.RefundCallback applyListener = new RefundActionHandler.RefundCallback() {

		@Override
		public void onRefundActionDone(int action, RefundVo refundVo, int position) {
			
			if (action == 8888001) {
				// 更新页面
				handler.sendEmptyMessage(777776);

			} else if (action == 8888004) {
				// 更新页面
				handler.sendEmptyMessage(777776);
			}
		}
	};

	OrderApi dataService = OrderApiImpl.getInstance();
	
	@Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Prefers the attached context as the activity. The handler is built here so that it
        // exists before onCreateView calls refresh.
        if(context instanceof Activity){
            activity = (Activity)context;
        }else{
            activity = getActivity();
        }
        initHandler();
    }
	
	/**
	 * Only stores the keyword and starts no load itself; the keyword is sent as skuName on the
	 * next request.
	 */
	public void setSearchKeyword(String keywords) {
		refundList.setKeyword(keywords);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated and loaded only once. On later calls the cached view is detached
		// from its old parent, because a view that still has a parent cannot be added to a new
		// one.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.my_order_home_fargment, container, false);
			initViews();
			refresh();
		}else{
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}
	
	private void initHandler() {
	    handler = new ActivityHandler(activity) {

			/**
			 * @see com.talmerix.vicinity.commonlibrary.util.ActivityHandler#handleMessage(android.os.Message)
			 */
			@Override
			public void handleMessage(Message msg) {
				// Drops messages once the activity is gone or finishing, so no view or dialog is
				// touched afterwards.
				if (activityRef.get() == null || activity.isFinishing()) {
					return;
                }
                
				switch (msg.what) {
					// 请求成功
					case 589825:
						// This is the success code passed in requestPage; the parsed response
						// arrives as msg.obj.
						finishLoading();
						
						handleResponse((BaseVo<RefundListVo>)msg.obj);
						
						updateView();
						break;
					// 请求失败
					case 589826:
						// On failure the list keeps its items, but updateView still runs so the
						// screen matches them.
						finishLoading();
						
						updateView();
						break;
					// 重新加载第一页
					case 777776:
						loadingDialog.show();
						// Every reload requests the page number that resetPage returns, so it
						// starts again from the first page.
						requestPage(refundList.resetPage());
						
						break;
					default:
						break;
				}
			}

		};
	}
	
	public void refresh() {
		// Needs initViews to have run first, because userHelper and loadingDialog are created
		// there.
		userId = userHelper.getUserId();
		loadingDialog.show();
		
		handler.sendEmptyMessage(777776);
	}
	
	public JsonRequest buildRequest(int pageIndex) {
		JsonRequest request = new JsonRequest(activity);

		JSONObject json = new JSONObject();
		// If a put fails, the exception is only printed and the request is returned without data.
		try {
			json.put("pageNumber", pageIndex);
	        json.put("pageSize", refundList.getPageSize());
	        json.put("skuName", refundList.getKeyword());
	        json.put("userId", userHelper.getUserId());
	        
			request.putData(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
		return request;
	}

	public void reload() {
		// Removing pending reload messages first collapses repeated calls into a single request.
		handler.removeMessages(777776);
		handler.sendEmptyMessage(777776);
	};
	
	public void requestPage(int pageNumber) {
		JsonRequest request = buildRequest(pageNumber);
		
		java.lang.reflect.Type type = new TypeToken<BaseVo<RefundListVo>>() {}.getType();
		dataService.getUserRefundOrderList(handler, request, 589825, 589826, type);
	}

	public void handleResponse(BaseVo<RefundListVo> response) {
		if (response != null) {
			this.response = response;
			
			// A response without data or without an order list leaves the PagedList untouched.
			// Otherwise the total page count is set before the page is loaded.
			if (this.response.getData() != null && this.response.getData().getOrderList() != null) {
				List<RefundVo> orderVoList = this.response.getData().getOrderList();
				refundList.setPageCount(this.response.getData().getTotalPage());
				refundList.loadPage(orderVoList);
			}
		}
	}

	public void updateView() {
		refreshLayout.l();
		refreshLayout.m();
		refreshLayout.a(refundList.hasMore());
			
		// Shows either the empty view or the list, never both, chosen by the item count after the
		// last load.
		if (refundList.size() > 0) {
			noDataView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			noDataView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		
		adapter.setRefunds(refundList.getItems());
	}

	public void finishLoading() {
		refreshLayout.l();
		refreshLayout.m();
		
		loadingDialog.dismiss();
	}
	
	public void initViews() {
		refundApplier = new RefundActionHandler(activity);
		userHelper = new UserDataManager(activity);
		loadingDialog = new LoadingDialog(activity);
		
		listView = (ListView) rootView.findViewById(R.id.listOrder);
		noDataView = rootView.findViewById(R.id.noData);
		
		refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.swipeToLoadLayout);
		refreshLayout.a(new d() {
            @Override
            public void a(h refreshlayout) {
            	// This callback asks for the next page with the current keyword; the other reloads
            	// from the first page through the handler.
            	requestPage(refundList.nextPage());
            }

            @Override
            public void b(h refreshlayout) {
            	handler.sendEmptyMessage(777776);
            }
        });
		
		adapter = new RefundAdapter(refundList.getItems(), activity);
		listView.setAdapter(adapter);
		
		adapter.setOnActionListener(itemClickListener);
		navigator = new OrderNavigator(activity);
	}

	RefundAdapter.OnRefundActionListener itemClickListener = new RefundAdapter.OnRefundActionListener() {

		@Override
		public void onAction(int which, int position) {
			RefundVo menu = refundList.getItem(position);
			
			if (which == R.id.btn_repeal_apply) {
				refundApplier.startRefundAction(8888001, applyListener, menu, position);
			} else if (which == R.id.btn_apply_custmomer_service) {
				refundApplier.startRefundAction(8888004, applyListener, menu, position);
			} else if (which == R.id.ll_order_info) {
				// Refund type "5" opens the consume-refund details; every other type opens the
				// general refund details.
				if("5".equals(menu.getRefundType())){

	                    navigator.openConsumeRefundDetails(menu.getRefundId());
	                    }else {
	                    navigator.openRefundDetails(menu.getRefundId());
	                    }

			} else if (which == R.id.rl_shop_layout) {
				// 其中 5：功能店铺
				String refundType = menu.getRefundType();
				String shopId = menu.getStoreId();
				String shopName = menu.getOrderShopName();
				// Type "5" marks a function store and opens the service store page; other types
				// open the cloud store.
				if ("5".equals(refundType)) {
					navigator.openServeStoreMain(shopId);
				} else {
					navigator.openCloudStore(shopId);
				}
			}
		}
	};
}
