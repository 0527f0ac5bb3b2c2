/*
 * Shows the user's recharge orders, requested with type "4" and 10 per page, in a ListView inside
 * a SmartRefreshLayout. onAttach builds the handler; onCreateView inflates the root view once and
 * reuses it, so initViews and loadData run only the first time. loadData fetches the first page
 * and registers a CallbackRegistry listener that onDestroy removes. requestOrders sends a JSON
 * request through RechargeApi, which replies to the handler with one of two message codes; both
 * paths end loading and redraw, and only the first merges the page into orderList. The callback
 * flag on responseVo blocks a new request while one is still outstanding.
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

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.order.activity.RechargeOrderDetailActivity;
import com.obveza.store.seller.my.order.activity.helper.PagedList;
import com.obveza.store.seller.my.order.adapter.RechargeOrderListAdapter;
import com.obveza.store.seller.my.order.api.RechargeApi;
import com.obveza.store.seller.my.order.provider.RechargeApiImpl;
import com.obveza.store.seller.my.order.vo.RechargeOrderDataVo;
import com.obveza.store.seller.my.order.vo.RechargeOrderVo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.fragment.BaseFragment;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ClassName: RechargeOrderFragment 
 * @Description: 第三方充值的订单列表fragment
 */
public class RechargeOrderFragment extends BaseFragment {

	/**
	 * This comes from the attach context when that context is an Activity, and from getActivity()
	 * otherwise. The handler, dialog, requests and intents all use it.
	 */
	private Activity activity;
	
	private View rootView;
	private SmartRefreshLayout refreshLayout;
	
	private ListView listView;
	private View emptyView;
	
	private RechargeOrderListAdapter adapter;
	
	/** 消息句柄 */
	private ActivityHandler handler;
	private LoadingDialog loadingDialog;
	
	private UserDataManager userInfo;
	/**
	 * loadData reads this before the first request, and buildOrderRequest sends whatever value it
	 * holds.
	 */
	private String userId;
	
	
	/** 订单列表的vo */
	private BaseVo<RechargeOrderDataVo> responseVo = new BaseVo<RechargeOrderDataVo>();

	/** 请求网络的接口 */
	private RechargeApi orderService = RechargeApiImpl.getInstance();

	/** 订单列表数据 */
	private PagedList<RechargeOrderVo> orderList = new PagedList<RechargeOrderVo>();

	/**
	 * The handler is created here, before onCreateView, so it already exists when loadData sends
	 * the first request.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
        if (context instanceof Activity){
            activity = (Activity) context;
        }
        else {
        	activity = getActivity();
        }
        this.userInfo = new UserDataManager(activity);
		initHandler();
	}
	
	private void initHandler() {
		handler = new ActivityHandler(activity) {
			@Override
			public void handleMessage(Message msg) {
				// Replies that arrive after the activity is gone or finishing are dropped, so the
				// views of a closed screen are never touched.
				if (activityRef.get() == null || activity.isFinishing()) {
					return;
				}
				BaseVo<RechargeOrderDataVo> responseVo = null;
				switch (msg.what) {
					// Only this code carries a response object in msg.obj, and that object is
					// applied to orderList before the list is redrawn.
					case 67108865:
						finishLoading();
						responseVo = (BaseVo<RechargeOrderDataVo>) msg.obj;
						handleOrderResponse(responseVo);
						refreshUi();
						break;
					// On the other code, loading is stopped and the list is redrawn unchanged.
					case 67108866:
						finishLoading();
						refreshUi();
						break;
					default:
						break;
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is cached, so views, the first request and the listener registration
		// happen only once. On later calls the cached view is detached from its old parent,
		// because a view can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.my_otherorder_phone_fragment,
					container, false);
			initViews();
			loadData();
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
		
		// Listener method a asks for the next page through orderList.nextPage(), and b starts
		// again from the first page through resetPage().
		refreshLayout.a(new com.scwang.smartrefresh.layout.c.d() {
			@Override
			public void a(com.scwang.smartrefresh.layout.a.h refresh) {
				requestOrders(orderList.nextPage());
			}
			@Override
			public void b(com.scwang.smartrefresh.layout.a.h refresh) {
				requestOrders(orderList.resetPage());
			}
		});
		refreshLayout.a(false);
		
		listView = (ListView) rootView.findViewById(R.id.swipe_target);
		emptyView = ViewHelper.createNoDataView(activity);
		listView.setOnItemClickListener(itemClickListener);
		
		// The adapter gets orderList's item list here, and refreshUi passes it again after every
		// change.
		adapter = new RechargeOrderListAdapter(activity,orderList.getItems());
		listView.setAdapter(adapter);	
	}
	
	public void loadData() {
		userId = userInfo.getUserId();
		requestOrders(orderList.resetPage());
		// data goes through String.valueOf, so a null payload becomes the string "null" and
		// matches no order.
		eventListener =new CallbackRegistry.Listener() {
			@SuppressWarnings("unused")
			@Override
			public void onEvent(Object data, String action) {
				if (null == activity) {
					return;
				}
				switch (action) {
					case "cancel_success_action":
						markOrderCancelled(String.valueOf(data));
						break;
					case "delete_success_action":
						removeOrder(String.valueOf(data));
						break;
				}
			}
		};

		// 注册监听
		CallbackRegistry.getInstance().addListener(eventListener);
	}
	
	/**
	 * 取消成功，更新UI
	 * 
	 * @param orderId
	 *            订单Id
	 */
	private void markOrderCancelled(String orderId) {
		// Every order with a matching id is changed in place, and the list is redrawn even when no
		// id matches.
		if (orderId != null && orderList.getItems() != null) {
			for (RechargeOrderVo order : orderList.getItems()) {
				if (orderId.equals(order.getOrderId())) {
					// 待付款、待确认的订单，点击取消之后，订单状态是已取消
					order.setStatus("2");
				}
			}
			refreshUi();
		}
	}

	private void removeOrder(String orderId) {
		if (TextUtils.isEmpty(orderId) || orderList.getItems() == null) {
			return;
		}
		// The break right after remove ends the for-each loop before its iterator advances again,
		// which avoids a ConcurrentModificationException. Only the first matching order is
		// removed.
		for (RechargeOrderVo order : orderList.getItems()) {
			if (orderId.equals(order.getOrderId())) {
				orderList.getItems().remove(order);
				break;
			}
		}
		refreshUi();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        // 取消注册
        CallbackRegistry.getInstance().removeListener(eventListener);
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Opens the detail screen for the order at the clicked position in orderList.
			Intent intent = new Intent(activity, RechargeOrderDetailActivity.class);
			intent.putExtra("orderId", orderList.getItem(position).getOrderId());
			startActivity(intent);
		}
	};
	
	CallbackRegistry.Listener eventListener;
	
	/**
	 * Every value except userId is sent as a string; for example, page 3 goes out as pageNumber
	 * "3" with pageSize "10". A JSONException is only printed, and the request still carries the
	 * keys added before it.
	 */
	private JsonRequest buildOrderRequest(int pageNumber) {
		JsonRequest jsonRequest = new JsonRequest(activity);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userId);
			jsonObject.put("type", "4");
			jsonObject.put("pageNumber",pageNumber+"");
			jsonObject.put("pageSize","10");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsonRequest.putData(jsonObject);
		return jsonRequest;
	}

	/**
	 * 
	 * @Description: 获取订单列表
	 * @param pageNumber
	 *            页码
	 */
	private void requestOrders(int pageNumber) {
		// 有网络且上一次请求已返回时才发起请求
		if (NetworkUtils.isNetworkAvailable((Context) activity) && responseVo.isRequestCallBack()) {
			// Clearing the flag first sends any further call, including pull gestures, into the
			// else branch until finishLoading sets it again on either reply code.
			responseVo.setRequestCallBack(false);
			loadingDialog.show();
			// The TypeToken keeps the generic BaseVo<RechargeOrderDataVo> type for parsing, which
			// a plain class literal would lose to erasure.
			Type type = new TypeToken<BaseVo<RechargeOrderDataVo>>() {}.getType();
			// These are the two codes the handler switches on: the first arrives with a parsed
			// response object and the second without one.
			orderService.getRechargeList(handler, buildOrderRequest(pageNumber), 67108865,
					67108866,type);
		} else {
			// When offline or while a request is pending, this makes the same two layout calls as
			// finishLoading, but leaves the flag and the dialog alone.
			refreshLayout.l();
			refreshLayout.m();
		}
	}


	/**
	 * 订单请求响应处理
	 * 
	 * @param responseVo
	 *            网络请求完成之后返回的数据：响应码、响应消息、数据集合等
	 */
	private void handleOrderResponse(BaseVo<RechargeOrderDataVo> responseVo) {
		// A null reply keeps the previous responseVo; any other reply replaces it, whatever its
		// code. Only code "0" with non-null data updates the page count and hands the page's list
		// to orderList.loadPage.
		if (responseVo != null) {
			this.responseVo = responseVo;
			if ("0".equals(this.responseVo.getCode())
					&& this.responseVo.getData() != null) {
				orderList.setPageCount(this.responseVo.getData().getTotalPage());
				List<RechargeOrderVo> newItems = this.responseVo.getData().getList();
				orderList.loadPage(newItems);
			}
		}
	}

	/**
	 * 刷新订单列表UI
	 */
	private void refreshUi() {
		// This runs after every reply and after every cancel or delete event, so the layout, the
		// footer and the adapter all reflect the same orderList.
		refreshLayout.a(orderList.hasMore());
		ViewHelper.updateFooterView(listView, emptyView, orderList.size());
		adapter.setRechargeOrders(orderList.getItems());
	}
	
	/**
	 * 网络请求结束后，停止UI的等待
	 */
	private void finishLoading() {
		// finishLoading runs for both reply codes before refreshUi, and restoring the callback
		// flag here is what lets the next requestOrders call go through.
		refreshLayout.l();
		refreshLayout.m();
		responseVo.setRequestCallBack(true);
		loadingDialog.dismiss();
	}
}
