/*
 * Shows the signed-in user's train ticket orders as a paged list filtered by order time, with
 * pull-to-refresh, load-more, and per-order cancel, pay and detail buttons. Every load goes
 * through requestList. It builds a JSON body from the user id, page, page size and time filter,
 * and sends it with the fragment's ActivityHandler. The handler then stores the response in
 * listVo, appends its items to pageList and redraws. listVo's request-callback flag is cleared
 * when a request is sent and set again in stopLoading, so only one request is pending at a time.
 */
package com.obveza.store.trainticket.init.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.reflect.TypeToken;
import com.obveza.store.trainticket.common.util.TicketPageList;
import com.obveza.store.trainticket.order.adapter.OrderListAdapter;
import com.obveza.store.trainticket.order.api.OrderApiClient;
import com.obveza.store.trainticket.order.factory.OrderApiFactory;
import com.obveza.store.trainticket.order.helper.OrderActionHelper;
import com.obveza.store.trainticket.order.helper.OrderCancelController;
import com.obveza.store.trainticket.order.helper.OrderPaymentHelper;
import com.obveza.store.trainticket.order.vo.OrderVo;
import com.talmerix.vicinity.commonlibrary.base.fragment.BaseFragment;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.UserDataProvider;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.vo.BaseListVo;
import com.talmerix.vicinity.resource.R;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 我的订单列表页
 */
public class OrderTicketFragment extends BaseFragment {

	/**
	 * 界面相关
	 */
	private Activity activity;
	private View rootView;
	private LoadingDialog progressDialog;
	/**
	 * 选择订单时间
	 */
	private RadioGroup timeRadioGroup;

	/**
	 * 下拉刷新，加载更多
	 */
	private SwipeToLoadLayout swipeLayout;
	private ListView ticketListView;
	private View emptyView;
	private OrderListAdapter orderAdapter;
	/**
	 * 界面相关结束
	 */

	// 取消订单
	private OrderCancelController cancelHelper;
	private OrderPaymentHelper paymentHelper;
	private OrderActionHelper actionHelper;

	private CallbackRegistry.Listener eventListener;

	private UserDataProvider userHelper;

	/**
	 * 请求订单列表
	 */
	private ActivityHandler handler;
	/**
	 * Holds the last list response. A non-list response sets it to null, and a null value lets
	 * requestList send without checking the flag.
	 */
	private BaseListVo<OrderVo> listVo = new BaseListVo<OrderVo>();
	/**
	 * Collects the orders shown in the list and tracks page numbers and total pages. The adapter
	 * is given its list.
	 */
	private TicketPageList<OrderVo> pageList = new TicketPageList<OrderVo>();
	private OnRefreshListener refreshListener = new OnRefreshListener() {

		public void onRefresh() {
			requestList(pageList.getFirstPage());
		}
	};

	private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {

		public void onLoadMore() {
			requestList(pageList.getNextPage());
		}
	};
	private OrderApiClient orderApi = OrderApiFactory.create();

	// 订单时间过滤器（0为三个月以内，1为三个月以前）
	private String timeFilter;

	/**
	 * Marks the cancelled order in place without reloading: its status becomes "4" with the
	 * cancelled text, and then the list is redrawn.
	 */
	OrderCancelController.CancelCallback cancelCallback = new OrderCancelController.CancelCallback() {

		public void onCancelled(int requestId, String response, int position) {
			pageList.get(position).setStatus("4");
			pageList.get(position).setStatusDesc(activity.getString(R.string.status_cancel));
			refreshList();
		}
	};

	RadioGroup.OnCheckedChangeListener timeChangeListener = new RadioGroup.OnCheckedChangeListener() {

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The filter is stored before requesting because buildListRequest reads it. Both
			// choices restart from the first page, and any other id is ignored.
			if (checkedId == R.id.rb_three_months_within) {
				timeFilter = "0";
				requestList(pageList.getFirstPage());
			} else if (checkedId == R.id.rb_three_months_ago) {
				timeFilter = "1";
				requestList(pageList.getFirstPage());
			}
		}
	};

	/**
	 * 构建请求
	 */
	private JsonRequest buildListRequest(int page) {
		// Page number and size are sent as strings. A JSONException is only printed, so the
		// request still goes out with whichever fields were already set.
		JsonRequest request = new JsonRequest(activity);
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("userId", userHelper.getUserId());
			jsonData.put("pageNumber", String.valueOf(page));
			jsonData.put("pageSize", String.valueOf(pageList.getPageSize()));
			jsonData.put("inThreeMonth", timeFilter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setJsonObject(jsonData);
		return request;
	}

	/**
	 * 转换
	 * 
	 * @param data
	 */
	@SuppressWarnings("unchecked")
	private void setListVo(Object data) {
		// A response of any other type, including null, sets listVo to null, so the next
		// requestList call is not held back by the flag.
		try {
			if ((data != null) && (data instanceof BaseListVo)) {
				listVo = (BaseListVo<OrderVo>) data;
			} else {
				listVo = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求订单列表
	 */
	private void requestList(int page) {
		// While a request is still pending, no new one is sent. stopLoading only ends the refresh
		// and load-more spinners and sets the flag back.
		if ((listVo == null) || listVo.isRequestCallBack()) {
			JsonRequest request = buildListRequest(page);
			if (listVo != null) {
				listVo.setRequestCallBack(false);
			}
			Type type = new TypeToken<BaseListVo<OrderVo>>() {}.getType();
			// The handler switches on the two message codes passed here. The first delivers the
			// parsed response in msg.obj, and the second only ends loading.
			orderApi.sendRequest(handler, request, 3145729, 3145730, type);
		} else {
			stopLoading();
		}
	}

	@SuppressLint("HandlerLeak")
	private void createHandler() {
		handler = new ActivityHandler(activity) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if ((activityReference.get() != null) && (!activity.isFinishing())) {
					switch (msg.what) {
					case 3145729:
						stopLoading();
						setListVo(msg.obj);
						updatePageInfo();
						refreshList();
						break;

					case 3145730:
						stopLoading();
						refreshList();
						break;

					default:
						break;
					}
				}
			}
		};
	}

	/**
	 * 停止刷新
	 */
	private void stopLoading() {
		swipeLayout.setRefreshing(false);
		swipeLayout.setLoadingMore(false);
		if (listVo != null) {
			listVo.setRequestCallBack(true);
		}
	}

	/**
	 * 更新分页信息
	 */
	private void updatePageInfo() {
		// Only a response with code "0" and non-null data updates the total page count and appends
		// that page's items. Otherwise pageList stays as it was.
		if ((listVo != null) && "0".equals(listVo.getCode()) && (listVo.getData() != null)) {
			pageList.setTotalPage(listVo.getData().getTotalPage());
			pageList.addAll(listVo.getData().getList());
		}
	}

	/**
	 * 刷新订单列表
	 */
	private void refreshList() {
		// Runs after every response, success or failure, and after a local cancel. Each call
		// updates the empty view, load-more and adapter from pageList.
		ViewHelper.updateEmptyView(ticketListView, emptyView, pageList.getItems());

		// 根据是否还有下一页设置是否支持上拉加载
		if (pageList.hasNextPage()) {
			swipeLayout.setLoadMoreEnabled(true);
		} else {
			swipeLayout.setLoadMoreEnabled(false);
		}
		orderAdapter.setData(pageList.getList());
	}

	/**
	 * 初始化UI
	 */
	public void initViews() {

		// 初始化界面
		progressDialog = new LoadingDialog(activity);
		cancelHelper = new OrderCancelController(activity);
		paymentHelper = new OrderPaymentHelper(activity);
		actionHelper = new OrderActionHelper(activity);
		timeRadioGroup = (RadioGroup) rootView.findViewById(R.id.rg_time);

		// 下拉刷新，加载更多
		swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
		swipeLayout.setOnRefreshListener(refreshListener);
		swipeLayout.setOnLoadMoreListener(loadMoreListener);
		swipeLayout.setLoadMoreEnabled(false); // 将在接口请求后，根据是否有更多的数据来显示
		ticketListView = (ListView) rootView.findViewById(R.id.swipe_target);

		orderAdapter = new OrderListAdapter(activity, pageList.getList());
		ticketListView.setAdapter(orderAdapter);
		emptyView = ViewHelper.createNoDataView(activity);

		// 添加事件
		timeRadioGroup.setOnCheckedChangeListener(timeChangeListener);
		orderAdapter.setButtonClickListener(new OrderListAdapter.ButtonClickListener() {

			public void onButtonClick(int id, final int position) {
				if (id == R.id.btn_cancel) {
					// Cancels by the order id. cancelCallback, which updates a row by position, is
					// passed along with that position.
					cancelHelper.cancelOrder(123, cancelCallback, pageList.get(position).getId(), position);
				} else if (id == R.id.btn_payment) {
					// Paying has two steps. The payment helper first reports the chosen amount,
					// and only then does actionHelper.pay run for the same row.
					paymentHelper.startPayment(pageList.get(position), new OrderPaymentHelper.PaymentCallback() {

						public void onAmountSelected(long amount) {
							actionHelper.pay(pageList.get(position), amount);
						}
					});
				} else {
					actionHelper.openDetail(pageList.get(position).getId());
				}
			}
		});
	}

	/**
	 * 绑定事件
	 */
	public void bindEvents() {

		// 注册事件
		eventListener = new CallbackRegistry.Listener() {

			// Each of the five listed actions reloads from the first page. Other actions are
			// ignored, and nothing happens while activity is null.
			public void onEvent(Object data, String action) {
				if (activity != null) {
					switch (action) {
					case "trainRefundSuccess":
						requestList(pageList.getFirstPage());
						break;
					case "trainPaymentSuccess": // 支付成功
						requestList(pageList.getFirstPage());
						break;
					case "createTrainOrderSuccess": // 提交订单成功
						requestList(pageList.getFirstPage());
						break;
					case "trainCancelSuccess": // 取消订单成功
						requestList(pageList.getFirstPage());
						break;
					case "TimeoutUntreated": // 订单有超时付款的
						requestList(pageList.getFirstPage());
						break;
					default:
						break;
					}
				}
			}
		};
		CallbackRegistry.getInstance().addListener(eventListener);

		// Checking the radio button fires timeChangeListener, which sets the filter and sends the
		// first request, so createHandler must already have run. With no user id, a login request
		// is dispatched instead and no list is loaded.
		if (!TextUtils.isEmpty(userHelper.getUserId())) {
			// 默认查询最近3个月订单
			timeRadioGroup.check(R.id.rb_three_months_within);
		} else {
			CallbackRegistry.getInstance().dispatch(null, "startLoginActivity");
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// activity and userHelper must be set here because initViews, createHandler and
		// buildListRequest all use them.
		activity = getActivity();

		userHelper = new UserDataProvider(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept after the view is destroyed, so initViews, createHandler and
		// bindEvents run only once. Their order matters because bindEvents triggers the first
		// request through the handler.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.init_train_ticket_order_fragment, null);
			// 初始化工作
			initViews();
			createHandler();
			bindEvents();
		} else {
			// Registers the listener again after onDestroyView removed it.
			CallbackRegistry.getInstance().addListener(eventListener);
		}

		// rootView需要缓存起来
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// removeAllViewsInLayout removes every child of the old parent, not only rootView, without
		// requesting a layout, so the cached view can be attached to the new container.
		if (parent != null) {
			// 从父控件移除
			parent.removeAllViewsInLayout();
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		CallbackRegistry.getInstance().removeListener(eventListener);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
