/*
 * Shows one kind of trade log as a paged pull-to-refresh list, with fragType picking the kind.
 * onAttach builds the handler and user data, and onCreateView builds the views once and asks for
 * page one. Each pull then asks for the first or the next page through requestPage, which builds
 * the JSON body and hands it to BalanceApi.getTradeLogs. A successful reply comes back on the
 * handler, is parsed into pager, labeled by month in fillMonths and pushed to the adapter by
 * refreshViews. The request callback flag on response is shared by requestPage and finishRefresh
 * and allows one request at a time.
 */
package com.obveza.store.seller.my.balance.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.balance.activity.TransactDetailsActivity;
import com.obveza.store.seller.my.balance.adapter.TransactAdapter;
import com.obveza.store.seller.my.balance.api.BalanceApi;
import com.obveza.store.seller.my.balance.impl.BalanceApiImpl;
import com.obveza.store.seller.my.balance.vo.OrderTransactListVo;
import com.obveza.store.seller.my.balance.vo.OrderTransactVo;
import com.obveza.store.seller.my.order.activity.helper.PagedList;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.talmerix.vicinity.commonlibrary.base.fragment.BaseFragment;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * fragType is given to the second constructor, which also keeps it in the arguments: a fragment
 * that the system re-creates after a rotation or a restore takes the no-argument constructor and
 * reads fragType back in onAttach. The annotation silences the lint rule that asks fragments for
 * no other constructor.
 */
@SuppressLint("ValidFragment")
public class TransactListFragment extends BaseFragment {
	
	/**
	 * Picks the serviceType filter in buildRequest: "oeder_trade" sends "1,10", "property_pay"
	 * sends "9", and any other value or null sends none.
	 */
	private String fragType; //由于是重用UI，相关传值
	
	public TransactListFragment() {
		super();
	}
	
	public TransactListFragment(String fragType) {
		super();
		this.fragType = fragType;
		Bundle args = new Bundle();
		args.putString("fragType", fragType);
		setArguments(args);
	}

	/**
	 * Kept across view re-creation so the layout is inflated, wired and first loaded only once;
	 * later onCreateView calls detach it from its old parent first, since a view may have only one
	 * parent.
	 */
	private View rootView;
	
	private SmartRefreshLayout refreshLayout;
	
	private ListView listView;
	
	private View emptyView;
	
	private TransactAdapter adapter;
	
	private Activity activity;
	
	/**
	 * Holds the loaded items; the adapter is given pager.getItems() when created and again after
	 * each reply.
	 */
	private PagedList<OrderTransactVo> pager = new PagedList<OrderTransactVo>();
	
	private LoadingDialog loadingDialog;
	
	private ActivityHandler handler;
	
	private BalanceApi api;
	
	/**
	 * Starts as an empty BaseVo whose request callback flag gates requestPage; parseResponse
	 * replaces it with each non-null reply.
	 */
	private BaseVo<OrderTransactListVo> response;
	
	private String userId;
	
	private OrderTransactListVo listVo;
	
	private String currentDate;
	
	private UserDataManager userInfo;
	
	/**
	 * Opens the details screen for the tapped item under request code 10010.
	 */
	private TransactAdapter.OnTransactClickListener itemClickListener = new TransactAdapter.OnTransactClickListener() {
		
		@Override
		public void onTransactClick(int position, OrderTransactVo transact) {
			Intent intent = new Intent(activity, TransactDetailsActivity.class);
			intent.putExtra("OrderTransactData", transact);
			//增加业务类型，用来区分是账单记录的各项纪录
			intent.putExtra("fragType", fragType);
			startActivityForResult(intent, 10010);
		}
		
	};
	
	// 返回按钮点击事件监听
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_back) {
				activity.finish();
			}
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		fragType = getArguments().getString("fragType");
		// The handler and userInfo are built here, before onCreateView, because initViews reads
		// the user id and the first request sent from onCreateView needs the handler.
		initHandler(activity);
		userInfo = new UserDataManager(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.my_balance_class_fragment, container, false);
			initViews();
			loadData();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if(parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}
	
	public void initViews() {
		loadingDialog = new LoadingDialog(activity);
		response = new BaseVo<OrderTransactListVo>();
		api = BalanceApiImpl.getInstance();
		
		userId = userInfo.getUserId();
		refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.swipeToLoadLayout);
		refreshLayout.a(new d(){

			@Override
			public void a(h refreshlayout) { //往上拉，加载下一页
				requestPage(pager.nextPage());
			}
			
			@Override
			public void b(h refreshlayout) { //往下拉，刷新
				requestPage(pager.resetPage());
			}
			
		});
		
		//ListView
		listView = (ListView) rootView.findViewById(R.id.swipe_target);
		emptyView = ViewHelper.createNoDataView(activity);
		adapter = new TransactAdapter(activity, pager.getItems());
		listView.setAdapter(adapter);
		//添加交易记录条目点击监听
		adapter.setOnTransactClickListener(itemClickListener);
		
		// The dialog shown here is dismissed by the handler on any reply, or by requestPage
		// straight away when no request is sent.
		showLoading();
	}
	
	public void loadData() {
		requestPage(pager.resetPage());
	}
	
	private void initHandler(Activity activity) {
        // The two codes matched below are the ones requestPage passes to getTradeLogs; hideLoading
        // runs first, so the dialog closes even for a reply that is then dropped.
        handler = new ActivityHandler(activity) {
            @Override
            public void handleMessage(Message msg) {
                hideLoading();
                Activity activity = (Activity) handler.activityRef.get();
                // Replies that arrive after the activity is gone or finishing, or after this
                // fragment has left it (as on a rotation), are dropped, list and refresh state
                // included.
                if (activity != null && !activity.isFinishing() && isAdded()) {
                    switch (msg.what) {
                    case 4199681:
                        finishRefresh();
                        handleResponse(msg.obj);
                        break;

                    case 4199682:
                        // A failure keeps the loaded items and page state; only the request gate
                        // reopens.
                        finishRefresh();
                        break;
                    default:
                        break;
                    }
                }
            }
        };
    }
	
	/**
	 * At most one request is in flight. The flag on response is cleared here and set again by
	 * finishRefresh on either reply. Without network nothing is sent, and the dialog, the refresh
	 * and the load-more are finished.
	 */
	private void requestPage(int pageIndex) {
        //判断是否可以刷新，以及判断是否有网络
        if (response.isRequestCallBack() && NetworkUtils.isNetworkAvailable(activity)) {
            // Cleared before sending, so a pull that comes before the reply falls to the else
            // branch instead of sending a second request.
            response.setRequestCallBack(false);
            //请求交易纪录
            Type type = new TypeToken<BaseVo<OrderTransactListVo>>() {}.getType(); //取得存储BaseVo的Type对象
            api.getTradeLogs(handler, buildRequest(pageIndex), 4199681, 4199682, type);
        } else {
            hideLoading();
            refreshLayout.l();
            refreshLayout.m();
        }
    }
	
	 /**
     * 取得请求对象
     */
    private JsonRequest buildRequest(int pageIndex) {
        JsonRequest request = new JsonRequest(activity);
        // Page 2 for "property_pay" gives userId, "pageNum":"2", "pageSize":"10" and
        // "serviceType":"9"; numbers go in as strings and the page size is fixed at 10. If a put
        // throws, the exception is printed and the request is still returned.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userId", userId);
            jsonObj.put("pageNum", String.valueOf(pageIndex));
            jsonObj.put("pageSize", "10");
            //判断如果内容是订单交易的账单交易类型，则往请求参数里面插入服务类型
            if("oeder_trade".equals(fragType)) {
            	jsonObj.put("serviceType", "1,10");
            } else if("property_pay".equals(fragType)) {
            	//如果内容是物业服务费的账单交易类型，则往请求参数里面插入服务类型(9)
            	jsonObj.put("serviceType", "9");
            }
            request.putData(jsonObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }
	
	private void finishRefresh() {
        // Both reply branches call this, so a reply handled by either of them frees the next
        // request.
        response.setRequestCallBack(true);
        refreshLayout.l();
        refreshLayout.m();
	}
	
	private void handleResponse(Object obj) {
        // A null reply leaves the list, month labels and views unchanged.
        if (obj != null) {
            parseResponse(obj);
            //判断月份关系
            fillMonths();
            //刷新视窗
            refreshViews();
        }
    }
	
	private void parseResponse(Object obj) {
		// Unchecked cast to the type requested in requestPage; a null data part leaves pager and
		// currentDate as they were.
		response = (BaseVo<OrderTransactListVo>) obj;
	
		if(response != null) {
			listVo = response.getData();
			if(listVo != null) {
				currentDate = listVo.getCurrentDate();
				//取得总页数 设置到pager
				pager.setPageCount(listVo.getPages());
				List<OrderTransactVo> dataList = listVo.getList();
				//加入pager，计算
				pager.loadPage(dataList);
			}
		}
	}
	
	/**
     * 填充本月、指定月份显示
     */
    public void fillMonths() {
        // Labels only the first item of each run of consecutive items sharing a year-month key:
        // with two items from the current month followed by one from an earlier month, item 0 gets
        // the current-month label, item 1 none and item 2 the formatted year and month. A month
        // that shows up in two separate runs is labeled at the start of each. Both currentDate and
        // every createTime need at least one "-".
        if (pager.size() > 0 && currentDate != null) {
            //分隔
            String[] mainDates = currentDate.split("-"); //以-号隔开，形成数组,拿到月份
            // Only the first two "-" parts are kept, so a day or time after the second "-" plays
            // no part in the comparison.
            String formatMainDate = String.format("%s-%s", mainDates[0], mainDates[1]); //年月份
            String formatDate = "";
            for (int index = 0; index < pager.size(); index++) {
                OrderTransactVo transactVo = pager.getItem(index);
                //创建时间
                String creatDate = transactVo.getCreateTime();
                String[] dates = creatDate.split("-");
                creatDate = String.format("%s-%s", dates[0], dates[1]);
                if (!creatDate.equals(formatDate)) {
                    if (formatMainDate.equals(creatDate)) {
                        transactVo.setMonth(getString(R.string.my_current_month));
                    } else {
                        transactVo.setMonth(CommonUtils.getFormattedString(activity, R.string.year_month, dates[0], dates[1]));
                    }
                    formatDate = creatDate;
                }
            }
        }
    }
    
    public void refreshViews() {
        // The no-data view is shown or removed by item count, then pager.hasMore() decides the
        // flag passed to refreshLayout.
        ViewHelper.updateFooterView(listView, emptyView, pager.size()); //根据数据条数显示空白数据视图
        adapter.setTransacts(pager.getItems()); //刷新adapter关联的数据
        if (pager.hasMore()) {
        	refreshLayout.a(true);
        } else {
        	refreshLayout.a(false);
        }
    }
	
	private void showLoading() {
		loadingDialog.show();
    }
	
	private void hideLoading() {
		loadingDialog.dismiss();
    }
	
}
