/*
 * Lists the user's phone-recharge orders page by page and opens a detail screen for a tapped row.
 * requestPage keeps one request pending at a time, guarded by the response object's callback flag,
 * and the handler's success or failure message ends loading, merges the page and redraws. Cancel
 * and delete events from the shared registry update rows locally instead of reloading. The
 * listener is registered in initData during the first onCreateView and removed in onDestroy.
 */
package com.obveza.store.seller.my.order.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.order.activity.RechargeOrderDetailActivity;
import com.obveza.store.seller.my.order.activity.helper.PagedList;
import com.obveza.store.seller.my.order.adapter.RechargeOrderListAdapter;
import com.obveza.store.seller.my.order.api.RechargeApi;
import com.obveza.store.seller.my.order.provider.RechargeApiImpl;
import com.obveza.store.seller.my.order.vo.RechargeOrderDataVo;
import com.obveza.store.seller.my.order.vo.RechargeOrderVo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talmerix.vicinity.commonlibrary.base.fragment.BaseFragment;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ClassName: RechargePhoneOrderFragment 
 * @Description: 充值话费订单
 */
public class RechargePhoneOrderFragment extends BaseFragment {

	private View rootView;
	private Activity activity;
	private SmartRefreshLayout refreshLayout;
	private ListView listView;
	private RechargeOrderListAdapter adapter;

	private LoadingDialog loadingDialog;
	private UserDataManager userDataManager;
	private String userId;

	private View footerView;
	private ActivityHandler handler;
	private CallbackRegistry.Listener listener;

	private RechargeApi rechargeApi = RechargeApiImpl.getInstance();
	
	private BaseVo<RechargeOrderDataVo> response = new BaseVo<RechargeOrderDataVo>();

	private PagedList<RechargeOrderVo> pagedList = new PagedList<RechargeOrderVo>();

	/**
	 * Uses the context when it is an Activity and falls back to getActivity() otherwise; the
	 * handler must exist before any request is sent.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			activity = (Activity) context;
		} else {
			activity = getActivity();
		}
		initHandler();
	}

	private void initHandler() {
		handler = new ActivityHandler(activity) {

			@Override
			public void handleMessage(Message msg) {
				// Replies are ignored once the activity is gone or finishing.
				if (activityRef.get() != null && !activity.isFinishing()) {
					switch (msg.what) {
					// Success id passed to getRechargeList; the failure id below only ends loading
					// and redraws the current rows.
					case 67108865:// 更新界面数据
						finishLoading();
						handleResponse(msg.obj);
						updateView();
						break;
					case 67108866:
						finishLoading();
						updateView();
						break;
					default:
						break;
					}

				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated once; on later calls it is detached from its old parent and
		// returned, so initData and the first request run only once.
		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.my_otherorder_phone_fragment, container, false);
			initViews();
			initData();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	public void initViews() {

		loadingDialog = new LoadingDialog(activity);
		refreshLayout = (SmartRefreshLayout) rootView
				.findViewById(R.id.swipeToLoadLayout);
		// Callback a requests the next page and b restarts from the first page.
		refreshLayout.a(new com.scwang.smartrefresh.layout.c.d() {
			
			@Override
			public void a(com.scwang.smartrefresh.layout.a.h smartRefreshLayout) {
				requestPage(pagedList.nextPage());
				
			}
			
			@Override
			public void b(com.scwang.smartrefresh.layout.a.h smartRefreshLayout) {
				requestPage(pagedList.resetPage());
				
			}
		});

		listView = (ListView) rootView.findViewById(R.id.swipe_target);

		// Passed to ViewHelper.updateFooterView together with the row count on every redraw.
		footerView = ViewHelper.createNoDataView(activity);

		listView.setOnItemClickListener(itemClickListener);

		adapter = new RechargeOrderListAdapter(activity, pagedList.getItems());
		listView.setAdapter(adapter);
	}

	/**
	 * The user id is read once here, and every later request reuses it.
	 */
	public void initData() {
		userDataManager = new UserDataManager(activity);
		userId = userDataManager.getUserId();

		requestPage(pagedList.resetPage());

		listener = new CallbackRegistry.Listener() {

			@Override
			public void onEvent(Object sender, String event) {
				if (activity != null) {
					switch (event) {
					case "cancel_success_action":
						markCancelled(String.valueOf(sender));
						break;
					case "delete_success_action":
						removeDeletedOrder(String.valueOf(sender));
						break;
					default:
						break;
					}
				}

			}

			
		};
		CallbackRegistry.getInstance().addListener(listener);
	}
    
	/**
	 * The sender's string form is taken as the order id; every row with that id gets status "2"
	 * and the list redraws without a server call.
	 */
	private void markCancelled(String orderId) {
		List<RechargeOrderVo> rechargeList = pagedList.getItems();
		for(RechargeOrderVo order : rechargeList) {
			if (orderId.equals(order.getOrderId())) {
				order.setStatus("2");
			}
		}
        updateView();
    }
    
	/**
	 * Only the first matching row is removed; the break also ends the for-each at once, since
	 * going on after removing from the list being iterated would throw
	 * ConcurrentModificationException.
	 */
	private void removeDeletedOrder(String orderId) {
		if (!TextUtils.isEmpty(orderId) && pagedList.getItems() != null) {
		}
		List<RechargeOrderVo> rechargeList = pagedList.getItems();
		for (RechargeOrderVo order : rechargeList) {
			if (orderId.equals(order.getOrderId())) {
				pagedList.getItems().remove(order);
				break;
			}
		}
        updateView();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		CallbackRegistry.getInstance().removeListener(listener);
	}
	
	/**
	 * Type is fixed to "3", page size to "10", and the page number is sent as a string. putData
	 * runs after the try, so the request carries whatever was put even if a put failed.
	 */
	private JsonRequest buildRequest(int pageNumber) {
		JsonRequest request = new JsonRequest(activity);
		JSONObject jo = new JSONObject();
		try {
			jo.put("type", "3");
			jo.put("userId", userId);
			jo.put("pageNumber", "" + pageNumber);
			jo.put("pageSize", "10");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.putData(jo);
		return request;
	}
	

	/**
	 * Without a network nothing is sent. While a request is pending, further calls, such as a pull
	 * during loading, are dropped until finishLoading sets the flag again.
	 */
	private void requestPage(int pageNumber) {
		if (NetworkUtils.isNetworkAvailable(activity)) {
			if (response.isRequestCallBack()) {
				response.setRequestCallBack(false);
				loadingDialog.show();
				JsonRequest request = buildRequest(pageNumber);
				Type dataType = new com.google.gson.reflect.TypeToken<BaseVo<RechargeOrderDataVo>>() {}.getType();
				rechargeApi.getRechargeList(handler, request, 67108865, 67108866, dataType);

			}
		} else {
			refreshLayout.l();
			refreshLayout.m();
		}

	}
	

	/**
	 * Only code "0" updates the list: page count first, then loadPage with the rows. The reply
	 * replaces response even when its code is something else.
	 */
	@SuppressWarnings("unchecked")
	private void handleResponse(Object obj) {
		if (obj != null) {
			response = (BaseVo<RechargeOrderDataVo>) obj;
            if ("0".equals(response.getCode())) {
            	pagedList.setPageCount(response.getData().getTotalPage());
				List<RechargeOrderVo> rechargeOrderList = response.getData().getList();
				pagedList.loadPage(rechargeOrderList);
            }
        }
	}
	

	/**
	 * Redraws from pagedList; the cancel and delete handlers call it as well.
	 */
	private void updateView() {
		if (pagedList.hasMore()) {
			refreshLayout.a(true);
		} else {
			refreshLayout.a(false);
		}

		ViewHelper.updateFooterView(listView, footerView, pagedList.size());

		adapter.setRechargeOrders(pagedList.getItems());
	}

	/**
	 * Runs for success and failure, which re-enables requestPage before the reply is processed.
	 */
	private void finishLoading() {
		refreshLayout.l();
		refreshLayout.m();
		response.setRequestCallBack(true);
		loadingDialog.dismiss();
	}

	/**
	 * Opens the recharge detail screen with the tapped row's order id.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Intent intent = new Intent(activity, RechargeOrderDetailActivity.class);
			intent.putExtra("orderId", pagedList.getItem(position).getOrderId());
			startActivity(intent);
		}

	};
}
