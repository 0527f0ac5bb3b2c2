/*
 * Shows one service order, loaded by the "orderId" extra of the launching intent, and offers the
 * buyer actions on it. fetchOrder sends a request whose reply comes back to the handler as a
 * message; handleResponse keeps the order in serviceOrder, and updateView redraws every section
 * and the buttons from the order's status code. Buttons either open other screens through
 * navigator or run an order action through actionPresenter, whose callback reloads the order or
 * closes the screen. A "paymentSuccess" broadcast and some activity results also reload the order.
 * onCreate must register the receiver and build the views and helpers before the first reload,
 * because fetchOrder and updateView use them.
 */
package com.obveza.store.seller.my.order.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.dialog.CallServiceDialog;
import com.obveza.store.seller.common.widget.TitleBarHelper;
import com.obveza.store.seller.my.order.adapter.OrderProductSimpleAdapter;
import com.obveza.store.seller.my.order.activity.helper.OperationCallback;
import com.obveza.store.seller.my.order.activity.helper.OrderActionPresenter;
import com.obveza.store.seller.my.order.activity.helper.OrderNavigator;
import com.obveza.store.seller.my.order.broadcast.OrderBroadcastSender;
import com.obveza.store.seller.my.order.provider.OrderApiImpl;
import com.obveza.store.seller.my.order.vo.ProductVo;
import com.obveza.store.seller.my.order.vo.ServiceOrderVo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.view.CustomListView;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务详情
 */
public class OrderServiceDetailsActivity extends BaseActivity {
	private TextView actualAmountView, actualAmountLabelView;
	/** 开发票 */
	private LinearLayout invoiceTitleLayout, serviceTimeLayout, textMsgLayout;
	private TextView invoiceTitleView, serviceTimeView, textMsgView;
	private CustomListView productListView;
	private OrderProductSimpleAdapter productAdapter;
	/**
	 * Replaced by the order's item list on each redraw; stays empty until an order with items has
	 * loaded.
	 */
	private List<ProductVo> products = new ArrayList<>();
	/** 拼手币 */
	private TextView pinMoneyView, pinMoneyLabelView;
	/** 时间信息 */
	private LinearLayout cancelTimeLayout, paymentTimeLayout,startedTimeLayout,sendTimeLayout,serviceDoneTimeLayout;
	private TextView orderNoView, orderCreateTimeView, paymentTimeView,startedTimeView,sendTimeView, serviceDoneTimeView,cancelTimeView, cancelTimeLabelView;
	private View disposeView;
	private TextView cancelOrderButton, paymentButton, confirmDoneButton,deleteOrderButton;
	private TextView complaintButton;
	private TextView commentButton;
	private TextView servicePhoneButton;

	/** 无数据提示视图 */
	private View noDataView;

	private SmartRefreshLayout refreshLayout;

	private TitleBarHelper titleBarHelper;
	private LoadingDialog loadingDialog;
	/**
	 * Holds the latest reply; its isRequestCallBack flag gates whether fetchOrder may send a new
	 * request.
	 */
	private BaseVo<ServiceOrderVo> response = new BaseVo<>();
	/** 服务单 */
	private ServiceOrderVo serviceOrder;

	/**
	 * orderId is re-read from the current intent before each reload. orderStatus is assigned only
	 * in onNewIntent, so until then it is null and updateStatus sends no count-changed broadcast.
	 */
	private String orderId, orderStatus;
	private OrderActionPresenter actionPresenter;
	private OrderNavigator navigator;

	/** 拨打商家电话对话框 */
	private CallServiceDialog callServiceDialog ;
	private TextView rightTextView ;

	/**
	 * Countdown for an unpaid order; it is recreated on each redraw of status "0" and cancelled on
	 * any other status and in onDestroy.
	 */
	private PaymentCountdown paymentCountdown;
	/** 订单状态 */
	private TextView statusTipsView, statusFindView, statusView, countDownView;
	/** 订单取消理由 */
	private LinearLayout cancelReasonLayout;
	private TextView statusTipsLabelView, cancelReasonView;
	/** 收货人 */
	private TextView consigneeView, consigneePhoneView, consigneeAddressView;
	/** 支付信息 */
	private TextView paymentModeView;
	/** 优惠 */
	private TextView couponAmountView, freightFreeLabelView, freightFreeView,
			couponLabelView;
	/**
	 * One listener serves the bottom buttons, the status-history link, the title bar back view and
	 * the title bar right view, told apart by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_back) {
				finish();
			} else if (v.getId() == R.id.btn_cancel_order) {
				// The cancel, confirm and delete actions pass the loaded order's id and expect
				// serviceOrder to be set; the action code comes back unchanged in
				// operationCallback.onOrderAction.
				actionPresenter.start(8888001,
						operationCallback, serviceOrder.getOrderId(), 0);
			} else if (v.getId() == R.id.btn_payment) {
				navigator.openServicePayment(serviceOrder);
			} else if (v.getId() == R.id.btn_confirm_done) {
				actionPresenter.start(8888003,
						operationCallback, serviceOrder.getOrderId(), 0);
			} else if (v.getId() == R.id.btn_delete_order) {
				actionPresenter.start(8888002,
						operationCallback, serviceOrder.getOrderId(), 0);
			} else if (v.getId() == R.id.btn_complaint) {
				// Complaint uses the id taken from the intent rather than the loaded order, so it
				// works from the stored id alone.
				navigator.openComplaint(orderId, "", "1");
			} else if (v.getId() == R.id.btn_comment) {
				navigator.openServiceComment(serviceOrder);
			} else if (v.getId() == R.id.tv_right) {
				// 订单未加载时无商家电话
				if (serviceOrder != null) {
                    // Phone number comes from the loaded order; the dialog was created in
                    // initViews with an empty number.
                    callServiceDialog.showWithShopPhone(serviceOrder
                            .getOrderShopMobile());
				}
			} else if (v.getId() == R.id.tv_order_status_find) {
				navigator.openOrderStatusList(serviceOrder.getOrderId());
			}
		}
	};

	/**
	 * Runs after the presenter finishes an action and maps the same codes the buttons sent: cancel
	 * reloads, delete closes this screen, confirm-done opens the comment screen and then reloads.
	 */
	private OperationCallback operationCallback = new OperationCallback() {
		@Override
		public void onOrderAction(int action, String reason, int currPage) {
			if (action == 8888001) {
				// 取消订单
				fetchOrder();
			} else if (action == 8888002) {
				// 删除订单
				finish();
			} else if (action == 8888003) {
				// 确认完成
				openComment();
				fetchOrder();
			}
            // Sent for every action, including codes not matched above, so other order lists can
            // refresh their counts.
            OrderBroadcastSender.sendOrderCountChanged(OrderServiceDetailsActivity.this);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化布局
		setContentView(R.layout.my_order_service_details);

		// The loading dialog and the receiver must exist before reloadOrder, because fetchOrder
		// shows the dialog and the receiver may post a reload.
		loadingDialog = new LoadingDialog(this);
        registerReceivers();
		initViews();
		reloadOrder();
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so reloadOrder, which reads getIntent, picks up the new order id
        // instead of the one this screen was first opened with.
        setIntent(intent);
        orderId = getIntent().getStringExtra("orderId");
        // Keeps the status the caller last saw; updateStatus compares it with the loaded status
        // and broadcasts a count change when they differ, for example "0" here and "1" from the
        // server.
        orderStatus = getIntent().getStringExtra("orderStatus");
        reloadOrder();
    }


	public void initViews() {
        callServiceDialog = new CallServiceDialog(this,"");
		// 状态
		statusView = (TextView) findViewById(R.id.tv_order_status);
		countDownView = (TextView) findViewById(R.id.tv_count_down);
		statusTipsView = (TextView) findViewById(R.id.tv_order_status_tips);
		statusFindView = (TextView) findViewById(R.id.tv_order_status_find);
		// The status-history link is always shown; its click opens the status list for the loaded
		// order.
		statusFindView.setVisibility(View.VISIBLE);
		cancelReasonLayout = (LinearLayout) findViewById(R.id.ll_cancel_reason);
		statusTipsLabelView = (TextView) findViewById(R.id.tv_order_status_tips_label);
		cancelReasonView = (TextView) findViewById(R.id.tv_cancel_reason);
		// 收货人
		consigneeView = (TextView) findViewById(R.id.tv_consignee);
		consigneePhoneView = (TextView) findViewById(R.id.tv_consignee_phone);
		consigneeAddressView = (TextView) findViewById(R.id.tv_consignee_addr);
		// 支付信息
		paymentModeView = (TextView) findViewById(R.id.tv_payment_mode);
		// 开发票
		invoiceTitleLayout = (LinearLayout) findViewById(R.id.ll_invoice_title);
		invoiceTitleView = (TextView) findViewById(R.id.tv_invoice_title);
		// 送货时间
		serviceTimeLayout = (LinearLayout) findViewById(R.id.ll_service_time);
		serviceTimeView = (TextView) findViewById(R.id.tv_service_time);
		// 留言
		textMsgLayout = (LinearLayout) findViewById(R.id.ll_text_msg);
		textMsgView = (TextView) findViewById(R.id.tv_text_msg);

        productListView = (CustomListView) findViewById(R.id.product_lv);
        // Tapping an item opens that product in its shop, using the item's product id and the
        // loaded order's shop id.
        productListView.setOnItemClickListener(new CustomListView.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, Object  item) {
                ProductVo product = (ProductVo)item;
                navigator.openServeStoreGoods(product.getProductId(),serviceOrder.getShopId());
            }
        });

		// 合计
		couponAmountView = (TextView) findViewById(R.id.tv_coupon_amount);
		freightFreeLabelView = (TextView) findViewById(R.id.tv_freight_free_label);
		freightFreeView = (TextView) findViewById(R.id.tv_freight_free);
		couponLabelView = (TextView) findViewById(R.id.tv_coupon_label);
		actualAmountView = (TextView) findViewById(R.id.tv_actual_amount);
		actualAmountLabelView = (TextView) findViewById(R.id.tv_actual_amount_label);
		pinMoneyLabelView = (TextView) findViewById(R.id.tv_pin_money_label);
		pinMoneyView = (TextView) findViewById(R.id.tv_pin_money);

		// 时间
		paymentTimeLayout = (LinearLayout) findViewById(R.id.ll_order_payment_time); 
		startedTimeLayout = (LinearLayout) findViewById(R.id.ll_order_started_time); 
		sendTimeLayout = (LinearLayout) findViewById(R.id.ll_order_send_time); 
		serviceDoneTimeLayout = (LinearLayout) findViewById(R.id.ll_service_done_time); 
		cancelTimeLayout = (LinearLayout) findViewById(R.id.ll_order_cancel_time); 

		orderNoView = (TextView) findViewById(R.id.tv_order_no);
		orderCreateTimeView = (TextView) findViewById(R.id.tv_order_create_time);
		paymentTimeView = (TextView) findViewById(R.id.tv_order_payment_time);
		startedTimeView = (TextView) findViewById(R.id.tv_order_started_time);
		sendTimeView = (TextView) findViewById(R.id.tv_order_send_time);
		serviceDoneTimeView = (TextView) findViewById(R.id.tv_service_done_time);
		cancelTimeView = (TextView) findViewById(R.id.tv_order_cancel_time);
		cancelTimeLabelView = (TextView) findViewById(R.id.tv_order_cancel_time_label);
		// 底部按钮
		disposeView = findViewById(R.id.in_order_dispose);
		cancelOrderButton = (TextView) findViewById(R.id.btn_cancel_order);
		paymentButton = (TextView) findViewById(R.id.btn_payment);
		confirmDoneButton = (TextView) findViewById(R.id.btn_confirm_done);
		deleteOrderButton = (TextView) findViewById(R.id.btn_delete_order);
		complaintButton = (TextView) findViewById(R.id.btn_complaint);
		commentButton = (TextView) findViewById(R.id.btn_comment);
		servicePhoneButton = (TextView) findViewById(R.id.btn_service_phone);

		cancelOrderButton.setOnClickListener(clickListener);
		paymentButton.setOnClickListener(clickListener);
		confirmDoneButton.setOnClickListener(clickListener);
		deleteOrderButton.setOnClickListener(clickListener);
		complaintButton.setOnClickListener(clickListener);
		commentButton.setOnClickListener(clickListener);
		statusFindView.setOnClickListener(clickListener);
		servicePhoneButton.setOnClickListener(clickListener);

		refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipeToLoadLayout);
		// Content stays hidden until updateView has an order to show; otherwise the no-data view
		// replaces it.
		refreshLayout.setVisibility(View.INVISIBLE);
	
		refreshLayout.a(false);

		noDataView = findViewById(R.id.ll_nodata);

		// 初始化导航条
		titleBarHelper = new TitleBarHelper(this, clickListener);
		//获取资源 （图片）
		Drawable drawable = getResources()
				.getDrawable(R.mipmap.common_service);
		// This LayoutParams object belongs to servicePhoneButton and is changed to wrap content,
		// then the same object is also set on the title bar right view, so both views share it.
		ViewGroup.LayoutParams params = servicePhoneButton.getLayoutParams();
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		
		// The title bar right view becomes the customer-service entry, with the service icon above
		// its text, and its click reaches the tv_right branch.
		rightTextView = titleBarHelper.getRightTextView();
		rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		servicePhoneButton.setCompoundDrawablePadding(-ViewHelper.dpToPx(this,5));
		rightTextView.setText(R.string.str_service);
		rightTextView.setTextSize(12);
		rightTextView.setTextColor(ContextCompat.getColor(this,
                R.color.color_666666));
		rightTextView.setVisibility(View.VISIBLE);         //显示“客服”图片
		rightTextView.setLayoutParams(params);
		rightTextView.setOnClickListener(clickListener);
		titleBarHelper.setTitle(R.string.order_details);
		// navigator and actionPresenter are created here, so clicks and the operation callback
		// depend on initViews having run.
		navigator = new OrderNavigator(this);
		actionPresenter = new OrderActionPresenter(this);
		// Only the second callback does any work; it reloads the order from the intent's id.
		refreshLayout.a(new d() {
			@Override
			public void a(h refreshlayout) {

			}

			@Override
			public void b(h refreshlayout) {
				reloadOrder();
			}
		});
	}

	/**
	 * Opens the comment screen only when an order has loaded, so calling it before the first reply
	 * does nothing.
	 */
	public void openComment() {
		if (serviceOrder != null) {
			navigator.openServiceComment(serviceOrder);
		}
	}

	/**
	 * Reads the id again from the current intent before fetching, so the fetch follows the latest
	 * intent set in onNewIntent.
	 */
	public void reloadOrder() {
		orderId = getIntent().getStringExtra("orderId");
		fetchOrder();
	}

	/**
	 * Builds the request body holding only the order id; if putting it fails, the error is printed
	 * and the request is returned without that data.
	 */
	public JsonRequest buildOrderRequest() {
		JsonRequest jsonRequest = new JsonRequest(this);
		JSONObject dataParams = new JSONObject();
		try {
			// 表单参数
			dataParams.put("orderId", orderId);
			jsonRequest.putData(dataParams);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRequest;
	}

	/**
	 * Shows the loading dialog and asks the API for the order; the reply arrives on handler as
	 * message 589831 or 589832. Without network it stops refreshing and redraws from whatever
	 * order is already held.
	 */
	public void fetchOrder() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			// A new request is sent only when the held reply reports isRequestCallBack true, so a
			// reload asked for while that flag is false is ignored rather than queued.
			if (response.isRequestCallBack()) {
				loadingDialog.show();
				JsonRequest request = buildOrderRequest();
				// The anonymous TypeToken subclass keeps the generic type BaseVo<ServiceOrderVo>,
				// so Gson can parse the reply into it.
				Type type = new TypeToken<BaseVo<ServiceOrderVo>>() {
				}.getType();
				OrderApiImpl.getInstance().findUserVisitServiceOrderDetail(
						handler, request, 589831, 589832, type);
			}
		} else {
			ToastUtils.showToast(this, R.string.str_no_network);
			refreshLayout.l();
			refreshLayout.m();
			// Called with the old order, this keeps the last loaded details on screen, or shows
			// the no-data view if nothing has loaded yet.
			updateView();
		}
	}

	/**
	 * Sets the held reply's flag back to true so the next fetchOrder can send a request, then ends
	 * the refresh state and closes the loading dialog.
	 */
	public void finishRefreshing() {
		if (response != null) {
			response.setRequestCallBack(true);
		}
		refreshLayout.l();
		refreshLayout.m();
		loadingDialog.dismiss();
	}

	/**
	 * Keeps the new reply but replaces serviceOrder only when its code is "0"; for any other code,
	 * such as "1", the order loaded earlier stays on screen.
	 */
	public void handleResponse(BaseVo<ServiceOrderVo> response) {
		if (response != null) {
			this.response = response;
			if ("0".equals(this.response.getCode())) {
				this.serviceOrder = this.response.getData();
			}
		}
	}

	/**
	 * With an order, shows the content and redraws the title, status, consignee, payment, amounts
	 * and times in that order; without one, only the no-data view is shown.
	 */
	public void updateView() {
		if (serviceOrder != null) {
			noDataView.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);

			String orderTypeDesc = serviceOrder.getOrderTypeDesc();
			// When the type description is empty, the plain title set in initViews stays.
			if (!TextUtils.isEmpty(orderTypeDesc)) {
				titleBarHelper.setTitle(getString(R.string.order_details_,
						orderTypeDesc));
			}

			updateStatus();
			updateConsignee();
			updatePaymentInfo();
			updateAmounts();
			updateTimes();
		} else {
			noDataView.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
		}
	}

	// 更新订单状态
	private void updateStatus() {
		if (serviceOrder != null) {
			updateStatusRemark();

			String status = serviceOrder.getOrderStatus();

			// All bottom buttons are hidden first, so each status branch below only has to show
			// its own buttons; a status with no branch, such as "4", is left with none.
			hideActionButtons();
			// Stops any running payment countdown once the order is no longer unpaid, so the timer
			// cannot keep writing into the order.
			if (!"0".equals(status)) {
				if (paymentCountdown != null) {
					paymentCountdown.cancelTimer();
				}
			}
			if (orderStatus != null && !orderStatus.equals(status)) {
				OrderBroadcastSender.sendOrderCountChanged(this);
			}
			// Each status code picks one view setup: "0" unpaid, "1" accepted, "14" in service,
			// "3" to be started, "5" done, "2" cancelled, "11" waiting for bank confirmation of
			// payment.
			if ("0".equals(status)) {
				showUnpaid();
			} else if ("1".equals(status)) {
				showDispatch();
			}else if ("14".equals(status)) {
				showServicing();
			}else if ("3".equals(status)) {
				showStarted();
			} else if ("5".equals(status)) {
				// 兼容已完成评论的情况
				showDone();
			} else if ("2".equals(status)) {
				showCancelled();
			} else if ("11".equals(status)) {
				showPayConfirming();
			}
		}
	}

	private void updateStatusRemark() {
		String statusTips = serviceOrder != null ? serviceOrder
				.getOrderStatusRemark() : "";
		// The same view is passed as text and as container, so an empty remark hides the tips line
		// itself.
		ViewHelper.setTextOrHide(statusTips, statusTipsView, statusTipsView);
	}

	private void hideActionButtons() {
		cancelOrderButton.setVisibility(View.GONE);
		paymentButton.setVisibility(View.GONE);
		confirmDoneButton.setVisibility(View.GONE);
		deleteOrderButton.setVisibility(View.GONE);
		complaintButton.setVisibility(View.GONE);
		commentButton.setVisibility(View.GONE);
		servicePhoneButton.setVisibility(View.GONE);
	}

	// 待支付银行确认
	private void showPayConfirming() {
		statusView.setText(R.string.order_status_pay_confirming);
	}

	// 待支付
	private void showUnpaid() {
		statusView.setText(R.string.order_status_payment);
		cancelOrderButton.setVisibility(View.VISIBLE);
		paymentButton.setVisibility(View.VISIBLE);

		// The remaining time is taken as whole seconds; for "900" the countdown runs 900000 ms and
		// ticks every 1000 ms.
		long count = DecimalUtils.parseDecimal(
				serviceOrder.getRemainingTime()).longValue();

		// Any old timer is cancelled before a new one starts, because each redraw of an unpaid
		// order builds a fresh countdown.
		if (paymentCountdown != null) {
			paymentCountdown.cancelTimer();
		}
		paymentCountdown = new PaymentCountdown(this);
		paymentCountdown.startTimer(count * 1000L,
				1000L);
		paymentCountdown.setTickListener(new PaymentCountdown.TickListener() {
			@Override
			public void onTick2(long millisUntilFinished, String date,
					String time) {
				long totalSeconds = millisUntilFinished / 1000;
				// Each tick writes the seconds left back into the order; a redraw after 30 ticks
				// of "900" therefore restarts from "870", not from the start.
				serviceOrder.setRemainingTime("" + totalSeconds);
				countDownView.setText(date);
			}
		});
	}

	// 商家已接单
	private void showDispatch() {
		statusView.setText(R.string.order_status_dispatch);
		cancelOrderButton.setVisibility(View.VISIBLE);
		updateComplainButton();
	}
	
	// 服务中
	private void showServicing() {
		statusView.setText(R.string.order_status_service);
		cancelOrderButton.setVisibility(View.VISIBLE);
		updateComplainButton();
	}

	// 待开始
	private void showStarted() {
		statusView.setText(R.string.order_status_started);
		confirmDoneButton.setVisibility(View.VISIBLE);
		updateComplainButton();
	}
	// 已完成
	private void showDone() {
		deleteOrderButton.setVisibility(View.VISIBLE);
		// The status text is the same in both branches; the comment button shows only when the
		// order is marked "0", not yet commented.
		if ("0".equals(serviceOrder.getOrderIsComment())) {
			// 0：未评论
			statusView.setText(R.string.order_status_done);
			commentButton.setVisibility(View.VISIBLE);
		} else {
			statusView.setText(R.string.order_status_done);
		}
		updateComplainButton();
	}

	// 已取消
	private void showCancelled() {
		deleteOrderButton.setVisibility(View.VISIBLE);
		// The "reason" label shows only when the order carries a status remark, which
		// updateStatusRemark has already written into the tips view.
		if (!TextUtils.isEmpty(serviceOrder.getOrderStatusRemark())) {
			statusTipsLabelView.setVisibility(View.VISIBLE);
		} else {
			statusTipsLabelView.setVisibility(View.GONE);
		}
		String statusText = getString(R.string.order_status_cancel);
		// Cancel types "1", "2" and "3" add a suffix naming who cancelled, for example the cancel
		// text followed by the user suffix for "1"; any other value leaves the plain cancel text.
		if ("1".equals(serviceOrder.getCancelType())) {
			statusText += getString(R.string.cancel_type_user);
		} else if ("2".equals(serviceOrder.getCancelType())) {
			statusText += getString(R.string.cancel_type_sys);
		} else if ("3".equals(serviceOrder.getCancelType())) {
			statusText += getString(R.string.cancel_type_shops);
		}
		statusView.setText(statusText);
		updateComplainButton();
	}

	/**
	 * 更新投诉按钮状态
	 */
	private void updateComplainButton() {
		// The complaint button shows only when complaints are allowed, meaning the flag is not
		// "0", and no complaint has been made yet, meaning the status is "0".
		if ("0".equals(serviceOrder.getIsSupportComplain())) {
			// 0：不可投诉
			complaintButton.setVisibility(View.GONE);
		} else {
			if ("0".equals(serviceOrder.getCompainStatus())) {
				// 0：未投诉
				complaintButton.setVisibility(View.VISIBLE);
			} else {
				complaintButton.setVisibility(View.GONE);
			}
		}
	}

	// 更新收货人信息
	private void updateConsignee() {
		if (serviceOrder != null) {
			// 收货人
			consigneeView.setText(serviceOrder.getOrderConsignee());
			consigneePhoneView.setText(serviceOrder.getOrderConsigneeMobile());
			consigneeAddressView.setText(serviceOrder
					.getOrderConsigneeAddress());
		}
	}

	// 更新支付信息
	private void updatePaymentInfo() {
		if (serviceOrder != null) {
			String payWay = serviceOrder.getPayWay();
			String payType = serviceOrder.getPayType();
			// Pay way "4" is checked before pay type, so an offline payment shows the offline
			// label even when the pay type is "1"; an unknown pay type falls back to the online
			// label.
			if ("4".equals(payWay)) {
				paymentModeView.setText(R.string.serve_store_pay_offline);
			} else if ("0".equals(payType)) {
				paymentModeView.setText(R.string.payment_mode_balance);
			} else if ("1".equals(payType)) {
				paymentModeView.setText(R.string.payment_mode_alipay);
			} else if ("2".equals(payType)) {
				paymentModeView.setText(R.string.payment_mode_wechat);
			} else if ("3".equals(payType)) {
				paymentModeView.setText(R.string.payment_mode_jd);
			} else {
				paymentModeView.setText(R.string.payment_mode_online);
			}
			// 发票抬头
			ViewHelper.setTextOrHide(serviceOrder.getOrderInvoiceTitle(),
					invoiceTitleView, invoiceTitleLayout);
			// 送货时间
			ViewHelper.setTextOrHide(serviceOrder.getPickUpTime(),
					serviceTimeView, serviceTimeLayout);
			// 买家留言
			ViewHelper.setTextOrHide(serviceOrder.getRemark(), textMsgView,
					textMsgLayout);
		}
	}
 
	// 更新各种金额
	private void updateAmounts() {
		if (serviceOrder != null) {
			// 商品列表
			products = serviceOrder.getOrderItems();
			// The adapter is replaced only for a non-empty list; a null or empty list leaves the
			// last adapter in place.
			if (products != null && products.size() > 0 ) {
				productAdapter = new OrderProductSimpleAdapter(this, products);
				productListView.setAdapter(productAdapter);
			}
			
			
			// 优惠
			String couponAmount = serviceOrder.getPreferentialPrice();
			// A discount shows only when it parses above zero; for "5.00" the text is a minus sign
			// followed by the amount put through the currency format, and "0" hides both the value
			// and its label.
			if (DecimalUtils.parseDecimal(couponAmount).doubleValue() > 0) {
				couponAmount = CommonUtils.getFormattedString(this,
						R.string.str_rmb_amount, new Object[]{couponAmount});
				couponAmountView.setText("-"+couponAmount);
				couponAmountView.setVisibility(View.VISIBLE);
				couponLabelView.setVisibility(View.VISIBLE);
			} else {
				couponAmountView.setVisibility(View.GONE);
				couponLabelView.setVisibility(View.GONE);
			}

			// 拼手币
			String pinMoney = serviceOrder.getPinMoney();
			if (DecimalUtils.parseDecimal(pinMoney).doubleValue() > 0) {

				pinMoney = CommonUtils.getFormattedString(this,
						R.string.str_rmb_amount, new Object[]{pinMoney});
				pinMoneyView.setText("-"+pinMoney);
				pinMoneyLabelView.setVisibility(View.VISIBLE);
				pinMoneyView.setVisibility(View.VISIBLE);
			} else {
				pinMoneyLabelView.setVisibility(View.GONE);
				pinMoneyView.setVisibility(View.GONE);
			}
			// 物流减免
			String freightFree = serviceOrder.getFreightFree();
			// The freight reduction, unlike the two amounts above, is first formatted with
			// formatValue and shown without a minus sign.
			if (DecimalUtils.parseDecimal(freightFree).doubleValue() > 0) {
				freightFree = CommonUtils.getFormattedString(this,
						R.string.str_rmb_amount,
						new Object[]{DecimalUtils.formatValue(freightFree)});
				freightFreeView.setText(freightFree);
				freightFreeView.setVisibility(View.VISIBLE);
				freightFreeLabelView.setVisibility(View.VISIBLE);
			} else {
				freightFreeView.setVisibility(View.GONE);
				freightFreeLabelView.setVisibility(View.GONE);
			}
			// 合计金额 = 实际支付
			String actualAmount = getString(R.string.str_rmb)
					+ serviceOrder.getActualAmount();
			// The total is the currency string followed by the raw actual amount, with no number
			// formatting.
			actualAmountView.setText(actualAmount);
		}
	}

	// 更新订单时间
	private void updateTimes() {
		if (serviceOrder != null) {
			orderNoView.setText(serviceOrder.getOrderNo());
			orderCreateTimeView.setText(serviceOrder
					.getOrderSubmitOrderTime());
			
			// Each later time row shows only when the order carries that time, so a fresh unpaid
			// order shows just its number and creation time.
			ViewHelper.setTextOrHide(serviceOrder.getPayTime(), paymentTimeView, paymentTimeLayout);
			ViewHelper.setTextOrHide(serviceOrder.getOrderConfirmGoodTime(), serviceDoneTimeView, serviceDoneTimeLayout); 
			ViewHelper.setTextOrHide(serviceOrder.getOrderAcceptTime(), startedTimeView, startedTimeLayout);
			ViewHelper.setTextOrHide(serviceOrder.getOrderDeliveryTime(), sendTimeView, sendTimeLayout);
			ViewHelper.setTextOrHide(serviceOrder.getCancelTime(), cancelTimeView, cancelTimeLayout);		
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any of these three result codes from a screen opened here reloads the order, so changes
		// made there show up.
		if (resultCode == 589865
				|| resultCode == 589859
				|| resultCode == 590081
                ) {
			fetchOrder();
		} else if (resultCode == 590081) {
			if (serviceOrder != null) {
				serviceOrder.setCompainStatus("1");
				updateView();
			}
		}
	}

    private ActivityHandler handler = new ActivityHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity is gone or finishing are dropped, so no
            // views are touched during teardown.
            if (activityRef.get() == null || isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 589831:
                    // The reply object comes in msg.obj; the flag is reset and the dialog closed
                    // before the reply is stored and the views redrawn.
                    finishRefreshing();
                    handleResponse((BaseVo<ServiceOrderVo>) msg.obj);
                    updateView();
                    break;
                // This message carries no reply object to read, so it only ends the loading state
                // and redraws from the order already held.
                case 589832:
                    finishRefreshing();
                    updateView();
                    break;
                // Posted by the receiver when a payment succeeds; it reloads through fetchOrder
                // and so is skipped while a request is already in flight.
                case 777775:
                    fetchOrder();
                    break;
            }
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy; both actions are listened for, but the
     * receiver only acts on "paymentSuccess".
     */
    private void registerReceivers() {
        IntentFilter orderFilter = new IntentFilter();
        orderFilter.addAction("orderCountChange");
        orderFilter.addAction("paymentSuccess");
        registerReceiver(receiver, orderFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The reload goes through the handler instead of calling fetchOrder directly, so it is
            // dropped by the same finishing check as request replies.
            if ("paymentSuccess".equals(intent.getAction())) {
                handler.sendEmptyMessage(777775);
            }
        }
    };

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown is stopped before the receiver is removed, so no tick or payment broadcast
		// reaches this screen after it is destroyed.
		if (paymentCountdown != null) {
			paymentCountdown.cancelTimer();
		}
		unregisterReceiver(receiver);
	}
}
