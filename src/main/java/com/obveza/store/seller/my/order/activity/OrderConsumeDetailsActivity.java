/*
 * Shows one consume-type order, loaded from the server by the orderId extra, and lets the user act
 * on it. onCreate builds the views, then loadOrder reads the id and requestOrderDetail sends a
 * JSON request whose reply comes back to the handler. The handler calls finishLoading,
 * onOrderLoaded and refreshViews, and refreshViews fans out to the bind methods, which fill each
 * section and show the buttons that fit the order status. Cancel, delete, payment broadcasts,
 * child activity results and registry events all lead back to requestOrderDetail. The shared
 * orderDetail field is what every click handler and bind method reads.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.common.dialog.CallServiceDialog;
import com.obveza.store.seller.common.dialog.QrCodeDialog;
import com.obveza.store.seller.common.widget.TitleBarHelper;
import com.obveza.store.seller.my.order.adapter.ConsumeCodeAdapter;
import com.obveza.store.seller.my.order.activity.helper.CancelOrderHelper;
import com.obveza.store.seller.my.order.activity.helper.OperationCallback;
import com.obveza.store.seller.my.order.activity.helper.OrderNavigator;
import com.obveza.store.seller.my.order.broadcast.OrderBroadcastSender;
import com.obveza.store.seller.my.order.util.OrderTextUtils;
import com.obveza.store.seller.my.order.provider.OrderApiImpl;
import com.obveza.store.seller.my.order.vo.ConsumeOrderVo;
import com.obveza.store.seller.my.order.vo.ProductVo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.ImageUtils;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.widget.MessageDialog;
import com.talmerix.vicinity.commonlibrary.view.CustomListView;
import com.talmerix.vicinity.commonlibrary.view.tagview.TagListView;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderConsumeDetailsActivity extends BaseActivity {


	
	private TextView orderInDateText;

	private TextView notUseDateText;

	private TextView applyRefundButton;

	private CustomListView consumeListView;
	
	private View shopLayout;
	private ImageView shopImage;
	private TextView shopNameText;
	private TextView shopAddressText;

	private TextView orderNoText;

	private TextView orderCreateTimeText;

	private LinearLayout paymentTimeLayout;

	private TextView paymentTimeText;

	private LinearLayout cancelTimeLayout;

	private TextView cancelTimeLabel;

	private TextView cancelTimeText;

	private View disposeLayout;

	private TextView cancelOrderButton;

	private TextView paymentButton;

	private TextView confirmDoneButton;

	private TextView deleteOrderButton;

	private TextView complaintButton;

	private TextView commentButton;

	private TextView shareButton;

	private TextView serviceButton;
	
	private View noDataLayout;

	private SmartRefreshLayout refreshLayout;

	/**
	 * 网络请求等待对话框
	 */
	private LoadingDialog loadingDialog;

	/**
	 * The last order detail parsed from a reply whose code was "0". It stays null until the first
	 * such reply, so refreshViews shows the no-data layout until then.
	 */
	private ConsumeOrderVo orderDetail;


	private String orderId;     //订单ID

	/**
	 * 操作类helper
	 */
	private CancelOrderHelper operationHelper;

	/**
	 * 页面跳转helper
	 */
	private OrderNavigator actionHelper;
	/**
	 * 订单超时对话框
	 */
	private MessageDialog timeoutDialog;
	/**
	 * 电话联系商家小能/商家
	 */
	private CallServiceDialog phoneCallHelper;
	/**
	 * 返回 标题
	 */
	private TitleBarHelper titleBar;

	private TextView statusText;

	private TextView countDownText;

	/**
	 * At most one countdown runs at a time; showPaymentStatus cancels the previous one before it
	 * starts a new one, and onDestroy cancels the last one.
	 */
	private PaymentCountdown countdown;

	private TextView cancelReasonText;
	
	/**
	 * 取消原因
	 */
	private LinearLayout cancelReasonLayout;
	
	/**
	 * 取消原因
	 */
	private TextView cancelReasonLabel;
	
	private LinearLayout clientLayout;
	
	private LinearLayout payLayout;
	
	private TextView paymentModeText;
	
	private LinearLayout textMsgLayout;
	
	private TextView textMsgText;
	
	private View productLayout;
	
	private ImageView productImage;
	
	private TextView productNameText;

	private TextView priceText;

	private TextView couponAmountText;
	/** 优惠券文字 */
	private TextView couponLabel;
	/** 拼钱序标签 */
	private TextView pinMoneyLabel;
	/** 拼钱序金额 */
	private TextView pinMoneyText;
	
	private TextView actualAmountText;
	/** 应付款标签 */
	private TextView actualAmountLabel;
	/**
	 * 预约金额与退款
	 */
	private TextView subscribeText, refundText;
	/**
	 * 属性标签
	 */
	private TagListView tagListView;
	/**
	 * 属性标签下划线
	 */
	private View productConditionLine;

	/**
	 * Starts as an empty BaseVo so that requestOrderDetail can read its flag before any reply, and
	 * is then replaced by each reply object in onOrderLoaded.
	 */
	private BaseVo<ConsumeOrderVo> baseVo = new BaseVo<ConsumeOrderVo>();
	/**
	 * 时间格式(分:秒)
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
	/**
	 * 按钮点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		// Dispatches every click by view id, so one listener can serve the body buttons and the
		// title bar that TitleBarHelper wires to it.
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.img_back) {                //返回键
				finish();
			} else if (view.getId() == R.id.btn_share) {        //分享
				Intent intent = new Intent(OrderConsumeDetailsActivity.this, OrderConsumeShareActivity.class);
				intent.putExtra("orderDetails", orderDetail);
				startActivity(intent);
			} else if (view.getId() == R.id.tv_apply_refund) {        //退款申请
				//申请退款
				Intent intent = new Intent(OrderConsumeDetailsActivity.this, OrderConsumeApplyRefundActivity.class);
				intent.putExtra("orderDetails", orderDetail);
				// Request code 100 matches the branch in onActivityResult that reloads the order
				// when the refund screen returns result 210.
				startActivityForResult(intent, 100);
			} else if (view.getId() == R.id.btn_cancel_order) {        //取消订单
				// 8888001 is handed to the helper together with operateListener and comes back as
				// actionCode in onOrderAction, where it selects the reload path; 8888002 selects
				// finish.
				operationHelper.configure(8888001, operateListener, orderId, 0);
			} else if (view.getId() == R.id.btn_payment) {            //去支付
				actionHelper.openConsumePayment(orderDetail);
			} else if (view.getId() == R.id.btn_delete_order) {        //删除订单
				operationHelper.configure(8888002, operateListener, orderId, 0);
			} else if (view.getId() == R.id.btn_complaint) {        //投诉
				actionHelper.openComplaint(orderId, "", "4");
			} else if (view.getId() == R.id.btn_comment) {            //评论订单
				actionHelper.openConsumeComment(orderDetail);
			} else if (view.getId() == R.id.tv_right) {                //联系商家小能或商家
				//联系商家小能或电话联系商家
				if (orderDetail != null) {
					phoneCallHelper.showWithShopPhone(orderDetail.getOrderShopMobile());
				}
			} else if (view.getId() == R.id.ll_shop_layout) {        //进入商家首页
				//跳到商家二级页面
				actionHelper.openServeStoreMain(orderDetail.getOrderShopid());
			} else if (view.getId() == R.id.rl_product_layout) {    //进入商品页面
				// Opens the first item only, matching bindProductInfo, which also shows just
				// items.get(0).
				actionHelper.openServeStoreGoods(orderDetail.getItems().get(0).getProductId(), orderDetail.getOrderShopid());
			}
		}
	};

	/**
	 * 操作列表监听
	 */
	private OperationCallback operateListener = new OperationCallback() {

		// Runs after the helper has finished a cancel or delete. A cancelled order stays on screen
		// and is reloaded to show its new status, while a deleted one closes the page; either way
		// the order-count broadcast is sent.
		@Override
		public void onOrderAction(int actionCode, String id, int position) {
			if (actionCode == 8888001) {    //取消订单
				requestOrderDetail();
			} else if (actionCode == 8888002) {    //删除订单
				finish();
			}
			//订单被用户操作—要刷新订单数量
			OrderBroadcastSender.sendOrderCountChanged(OrderConsumeDetailsActivity.this);
		}

	};

	/**
	 * 点击消费码监听
	 */
	ConsumeCodeAdapter.OnConsumeCodeClickListener consumeCodeListener = new ConsumeCodeAdapter.OnConsumeCodeClickListener() {

		@Override
		public void onConsumeCodeClick(String code) {
			new QrCodeDialog(OrderConsumeDetailsActivity.this, code).show();
		}
	};

	/**
	 * Receives the order-detail reply and the reload request on the main thread, so the view
	 * updates below run on the UI thread.
	 */
	private ActivityHandler handler = new ActivityHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Drops the message once the referenced activity is gone or finishing, so no view is
			// touched after the page is closing.
			if (null == this.activityRef.get() || OrderConsumeDetailsActivity.this.isFinishing()) {
				return;
			}
			switch (msg.what) {
				// 589831 and 589832 are the two codes passed to getConsumeOrderDetail in
				// requestOrderDetail. Only this one parses msg.obj; the other just ends loading
				// and redraws whatever orderDetail already holds.
				case 589831:
					finishLoading();
					onOrderLoaded(msg.obj);
					refreshViews();

					break;
				case 589832:
					finishLoading();
					refreshViews();
					break;
				// Posted by paymentReceiver, so the reload runs through the handler rather than
				// inside onReceive.
				case 777775:
					requestOrderDetail();
					break;
				default:
					break;
			}
		}

		;
	};

	/**
	 * Registered for two actions in registerPaymentReceiver but acts only on "paymentSuccess"; any
	 * other action is ignored.
	 */
	private BroadcastReceiver paymentReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("paymentSuccess".equals(intent.getAction())) {    //支付成功
				handler.sendEmptyMessage(777775);
			}
		}

	};

	/**
	 * Forwards registry events to onEventReceived; it is added in onCreate and removed in
	 * onDestroy, so it must stay the same instance for removal to match.
	 */
	private CallbackRegistry.Listener eventListener = new CallbackRegistry.Listener() {

		@Override
		public void onEvent(Object observable, String arg) {
			onEventReceived(observable, arg);
		}

	};

	/**
	 * The order matters here: loadingDialog and the views must exist before loadOrder, because
	 * requestOrderDetail shows the dialog and, with no network, calls refreshViews, which touches
	 * refreshLayout and noDataLayout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_consume_details);
		loadingDialog = new LoadingDialog(this);
		registerPaymentReceiver();
		initViews();
		loadOrder();
		CallbackRegistry.getInstance().addListener(eventListener);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is required because loadOrder reads the id from getIntent(); without it the
		// old order would be fetched again.
		setIntent(intent);
		orderId = getIntent().getStringExtra("orderId");
		loadOrder();

	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		// The dialog starts with an empty phone; the real shop number is passed in on each tap
		// through showWithShopPhone.
		phoneCallHelper = new CallServiceDialog(this, "");
		//超时对话框
		String cancelString = getString(R.string.payment_overtime);
		timeoutDialog = new MessageDialog(this, "", cancelString);
		timeoutDialog.setCancelable(false);
		timeoutDialog.setCancelHidden(true);
		statusText = (TextView) findViewById(R.id.tv_order_status);

		countDownText = (TextView) findViewById(R.id.tv_count_down);
		
		cancelReasonLayout = (LinearLayout) findViewById(R.id.ll_cancel_reason);
		
		cancelReasonLabel = (TextView) findViewById(R.id.tv_cancel_reason_label);
		
		cancelReasonText = (TextView) findViewById(R.id.tv_cancel_reason);

		orderInDateText = (TextView) findViewById(R.id.tv_order_indate);

		notUseDateText = (TextView) findViewById(R.id.tv_not_use_date);

		applyRefundButton = (TextView) findViewById(R.id.tv_apply_refund);

		consumeListView = (CustomListView) findViewById(R.id.cll_consume_list);

		shopLayout = findViewById(R.id.ll_shop_layout);
		
		shopImage = (ImageView) findViewById(R.id.iv_shop_pic);

		shopNameText = (TextView) findViewById(R.id.tv_shop_name);

		shopAddressText = (TextView) findViewById(R.id.tv_shop_addr);
		
		clientLayout = (LinearLayout) findViewById(R.id.ll_order_client);
		
		payLayout = (LinearLayout) findViewById(R.id.pay_layout);
		
		paymentModeText = (TextView) findViewById(R.id.tv_payment_mode);
		
		textMsgLayout = (LinearLayout) findViewById(R.id.ll_text_msg);
		
		textMsgText = (TextView) findViewById(R.id.tv_text_msg);

		// 预约金额与退款
		subscribeText = (TextView) findViewById(R.id.tv_subscribe);
		refundText = (TextView) findViewById(R.id.tv_refund);

		
		productLayout = findViewById(R.id.rl_product_layout);
		
		productImage = (ImageView) findViewById(R.id.iv_product_pic);

		productNameText = (TextView) findViewById(R.id.tv_product_name);

		priceText = (TextView) findViewById(R.id.tv_price_x_num);

		couponAmountText = (TextView) findViewById(R.id.tv_coupon_amount);
		/** 优惠券文字 */
		couponLabel = (TextView) findViewById(R.id.tv_coupon_label);
		/** 拼钱序标签 */
		pinMoneyLabel = (TextView) findViewById(R.id.tv_pin_money_label);
		/** 拼钱序金额 */
		pinMoneyText = (TextView) findViewById(R.id.tv_pin_money);
		
		actualAmountText = (TextView) findViewById(R.id.tv_actual_amount);
		/** 应付款标签 */
		actualAmountLabel = (TextView) findViewById(R.id.tv_actual_amount_label);
		/** 展示属性标签 */
		tagListView = (TagListView) findViewById(R.id.tlv_product_condition);
		productConditionLine = findViewById(R.id.line_product_condition);
		tagListView.setVisibility(View.VISIBLE);
		productConditionLine.setVisibility(View.VISIBLE);

		paymentTimeLayout = (LinearLayout) findViewById(R.id.ll_order_payment_time);

		cancelTimeLayout = (LinearLayout) findViewById(R.id.ll_order_cancel_time);

		orderNoText = (TextView) findViewById(R.id.tv_order_no);

		orderCreateTimeText = (TextView) findViewById(R.id.tv_order_create_time);

		paymentTimeText = (TextView) findViewById(R.id.tv_order_payment_time);

		cancelTimeText = (TextView) findViewById(R.id.tv_order_cancel_time);

		cancelTimeLabel = (TextView) findViewById(R.id.tv_order_cancel_time_label);

		disposeLayout = findViewById(R.id.in_order_dispose);

		cancelOrderButton = (TextView) findViewById(R.id.btn_cancel_order);

		paymentButton = (TextView) findViewById(R.id.btn_payment);

		confirmDoneButton = (TextView) findViewById(R.id.btn_confirm_done);

		deleteOrderButton = (TextView) findViewById(R.id.btn_delete_order);

		complaintButton = (TextView) findViewById(R.id.btn_complaint);

		commentButton = (TextView) findViewById(R.id.btn_comment);

		shareButton = (TextView) findViewById(R.id.btn_share);

		//申请退款
		applyRefundButton.setOnClickListener(clickListener);
		//取消订单
		cancelOrderButton.setOnClickListener(clickListener);
		//去支付
		paymentButton.setOnClickListener(clickListener);
		//完成
		confirmDoneButton.setOnClickListener(clickListener);
		//删除订单
		deleteOrderButton.setOnClickListener(clickListener);
		//投诉
		complaintButton.setOnClickListener(clickListener);
		//评论订单
		commentButton.setOnClickListener(clickListener);
		//商家详情(二级)
		shopLayout.setOnClickListener(clickListener);
		//分享
		shareButton.setOnClickListener(clickListener);
		//商品详情
		productLayout.setOnClickListener(clickListener);


		refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipeToLoadLayout);
		// Kept invisible until refreshViews receives an order, so an empty page is not shown while
		// the first request is in flight.
		refreshLayout.setVisibility(View.INVISIBLE);
		refreshLayout.a(false);

		noDataLayout = findViewById(R.id.ll_nodata);

		titleBar = new TitleBarHelper(this, clickListener);
		titleBar.setTitle(R.string.order_details);
		serviceButton = titleBar.getRightTextView();
		
		Drawable drawable = getResources().getDrawable(R.mipmap.common_service);
		// The right title text is reshaped into an icon-over-text button. The params become
		// wrap-content so the top drawable and the label both fit, and a negative padding of 5dp
		// pulls the label up against the icon.
		ViewGroup.LayoutParams lp = serviceButton.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		
		serviceButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

		serviceButton.setCompoundDrawablePadding(-ViewHelper.dpToPx(this, 5));
		
		serviceButton.setText(R.string.str_service);
		
		serviceButton.setTextSize(12);
		
		serviceButton.setTextColor(ContextCompat.getColor(this, R.color.color_666666));

		serviceButton.setVisibility(View.VISIBLE);
		serviceButton.setLayoutParams(lp);
		
		serviceButton.setOnClickListener(clickListener);

		actionHelper = new OrderNavigator(this);
		operationHelper = new CancelOrderHelper(this);
		// Only the b callback does any work: it reloads the order through loadOrder, which rereads
		// the id from the current intent.
		refreshLayout.a(new d() {
			@Override
			public void a(h layout) {

			}

			@Override
			public void b(h layout) {
				loadOrder();
			}
		});


	}

	/**
	 * 加载订单详情
	 */
	public void loadOrder() {
		// Read again on every load so that a new intent or a refresh always uses the latest
		// orderId extra.
		orderId = getIntent().getStringExtra("orderId");
		requestOrderDetail();
	}

	/**
	 * 请求订单详情参数
	 */
	public JsonRequest buildOrderRequest() {
		// The body holds only {"orderId": orderId}. If the put throws, the exception is printed
		// and the request is returned without data.
		JsonRequest request = new JsonRequest(this);
		JSONObject object = new JSONObject();
		try {
			object.put("orderId", orderId);
			request.putData(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * 请求订单详情数据
	 */
	public void requestOrderDetail() {
		// With no network, it shows a toast, ends the refresh indicators and redraws from the
		// cached orderDetail, so a pull-to-refresh offline keeps the old content.
		if (NetworkUtils.isNetworkAvailable(this)) {
			//请求
			if (baseVo.isRequestCallBack()) {
				// A request is sent only while baseVo reports the callback flag as true;
				// finishLoading sets that flag to true for each reply the handler receives.
				loadingDialog.show();
				JsonRequest request = buildOrderRequest();
				Type type = new TypeToken<BaseVo<ConsumeOrderVo>>() {
				}.getType();
				// The reply is parsed into BaseVo<ConsumeOrderVo> through the type token and
				// delivered to handler with what set to 589831 or 589832.
				OrderApiImpl.getInstance().getConsumeOrderDetail(handler, request, 589831, 589832, type);
			}
		} else {
			ToastUtils.showToast(this, R.string.str_no_network);
			refreshLayout.l();
			refreshLayout.m();
			refreshViews();
		}
	}

	/**
	 * 刷新上拉事件和加载框
	 */
	public void finishLoading() {
		// baseVo may already be the reply object here, so the flag is set on whichever instance
		// the next requestOrderDetail will check.
		if (baseVo != null) {
			baseVo.setRequestCallBack(true);
		}
		refreshLayout.l();
		refreshLayout.m();
		loadingDialog.dismiss();
	}

	/**
	 * 请求数据回来时接口
	 *
	 * @param obj
	 */
	public void onOrderLoaded(Object obj) {
		//转型
		if (obj != null) {
			// baseVo is replaced even when the code is not "0". In that case orderDetail keeps its
			// previous value, and the following refreshViews shows the older data.
			baseVo = (BaseVo<ConsumeOrderVo>) obj;
			// 成功
			if ("0".equals(baseVo.getCode())) {
				orderDetail = baseVo.getData();
				if (orderDetail != null && orderDetail.getItems() != null) {
					String mGoodsImagePrefix = orderDetail.getGoodsImagePrefix();
					// Width and height go through toInt and back to strings. For example, a width
					// of "200" and a height of "200" make buildThumbnailUrl receive "200", "200"
					// together with the prefix and each item's picture path.
					int mWidth = DecimalUtils.toInt(orderDetail.getWidth());
					int mHeight = DecimalUtils.toInt(orderDetail.getHeight());
					for (ProductVo product : orderDetail.getItems()) {
						// Each item's picture path is overwritten in place with the built
						// thumbnail URL, which bindProductInfo later passes to the image loader.
						product.setNewMainPicPrl(CommonUtils.buildThumbnailUrl(mGoodsImagePrefix,
								product.getNewMainPicPrl(), mWidth + "", mHeight + ""));
					}


				}
			}
		}
	}

	/**
	 * 刷新视图
	 */
	public void refreshViews() {
		// The bind methods run only when an order exists. Otherwise the no-data layout replaces
		// the refresh layout, which covers a first reply that failed or had no data.
		if (orderDetail != null) {
			noDataLayout.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
			bindStatus();
			bindShopInfo();
			bindConsumeList();
			bindPaymentInfo();
			bindProductInfo();
			bindOrderTimes();
		} else {
			noDataLayout.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 绑定订单状态
	 */
	private void bindStatus() {
		// The status is turned into a string so that an int or a String from getOrderStatus can be
		// compared with the literals. An unlisted status leaves every action button hidden and
		// statusText unchanged.
		if (orderDetail != null) {
			String status = String.valueOf(orderDetail.getOrderStatus());
			//隐藏按钮
			hideActionButtons();
			if ("8".equals(status)) {  //已付款，待确认
				//待确认
				showPayConfirming();
			} else if ("6".equals(status)) {  //待支付
				//待支付
				showPaymentStatus();
			} else if ("1".equals(status)) {  //待使用
				//消费订单详情：待使用
				showNotConsume();
			} else if ("2".equals(status)) {  //已过期
				//消费订单详情：已过期
				showOverdue();
			} else if ("4".equals(status)) {  //已使用
				//消费订单详情：已使用
				showUsed();
			} else if ("5".equals(status)) {  //完成
				showDoneStatus();
			} else if ("7".equals(status)) {//已取消
				//已取消
				showCancelled();
			} else if ("3".equals(status)) {//已退款
				//已退款
				showRefundSuccess();
			}
		}
	}


	/**
	 * 隐藏各个按钮
	 */
	public void hideActionButtons() {
		// Called before each status branch so buttons shown for an earlier status do not survive a
		// reload into a new status. Every status therefore starts with only the service button
		// visible.
		cancelOrderButton.setVisibility(View.GONE);
		paymentButton.setVisibility(View.GONE);
		confirmDoneButton.setVisibility(View.GONE);
		deleteOrderButton.setVisibility(View.GONE);
		complaintButton.setVisibility(View.GONE);
		commentButton.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
		serviceButton.setVisibility(View.VISIBLE);
	}


	/**
	 * 显示确认支付
	 */
	public void showPayConfirming() {
		//隐藏剩余支付时间布局
		disposeLayout.setVisibility(View.GONE);
		//显示订单状态
		statusText.setText(R.string.order_status_pay_confirming);
	}
	/**
	 * 订单详情-待支付情况
	 */
	public void showPaymentStatus() {
		//显示“取消订单”
		cancelOrderButton.setVisibility(View.VISIBLE);
		//显示“去支付”
		paymentButton.setVisibility(View.VISIBLE);

		serviceButton.setVisibility(View.VISIBLE);

		//显示订单状态
		statusText.setText(R.string.order_status_payment);

		// remainingTime is in seconds. For example, 900 starts a timer of 900 × 1000 = 900000 ms
		// that ticks every 1000 ms.
		long remainingTime = DecimalUtils.parseDecimal(orderDetail.getRemainingTime()).longValue();
		//倒计时
		if (countdown != null) {
			// Cancelled first because each reload in this status creates a new timer, and two
			// timers would both write countDownText.
			countdown.cancelTimer();
		}
		countdown = new PaymentCountdown(this);
		countdown.startTimer(remainingTime * 1000, 1000);
		countdown.setTickListener(new PaymentCountdown.TickListener() {
			//持续返回剩余时间
			@Override
			public void onTick2(long millisUntilFinished, String minStr, String secStr) {
				// Converts back to whole seconds, so 899500 ms becomes 899. The value is stored on
				// orderDetail, and a redraw that does not refetch restarts the countdown from
				// there.
				long remainingTime = millisUntilFinished / 1000;

				//剩余支付时间
				orderDetail.setRemainingTime((int) remainingTime);

				countDownText.setText(minStr);
			}
		});
	}
	/**
	 * 显示待消费
	 */
	public void showNotConsume() {
		// Besides the status text, this is the only status that shows the share button.
		statusText.setText(R.string.order_status_not_consume);
		//显示客服和“分享”按钮
		serviceButton.setVisibility(View.VISIBLE);
		shareButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示已过期
	 */
	public void showOverdue() {
		statusText.setText(R.string.order_status_has_overdue);
		serviceButton.setVisibility(View.VISIBLE);
	}
	/**
	 * 显示已使用
	 */
	public void showUsed() {
		statusText.setText(R.string.order_status_has_use);
		serviceButton.setVisibility(View.VISIBLE);

		deleteOrderButton.setVisibility(View.VISIBLE);
		//评论可见
		commentButton.setVisibility(View.VISIBLE);

		// 投诉控制
		bindComplaintButton();
	}
	/**
	 * 显示已取消（订单详情）
	 */
	public void showCancelled() {
		statusText.setText(R.string.order_status_cancel);
		deleteOrderButton.setVisibility(View.VISIBLE);
		serviceButton.setVisibility(View.VISIBLE);
		//显示取消原因
		ViewHelper.setTextOrHide(orderDetail.getCancelReason(), cancelReasonText, cancelReasonLayout);
	}
	/**
	 * 显示退款成功
	 */
	public void showRefundSuccess() {
		statusText.setText(R.string.order_refund_success);
		serviceButton.setVisibility(View.VISIBLE);
		deleteOrderButton.setVisibility(View.VISIBLE);
		//显示取消原因
		ViewHelper.setTextOrHide(orderDetail.getCancelReason(), cancelReasonText, cancelReasonLayout);
	
	}

	/**
	 * The button is shown unless isSupportComplain is exactly "0", so a null value also shows it.
	 * A complain status of "0" makes the button active, and any other value, including null,
	 * disables it and shows the already-complained label.
	 */
	private void bindComplaintButton() {
		//后台控制是否需要显示投诉按钮
		if(!"0".equals(orderDetail.getIsSupportComplain())) {
			complaintButton.setVisibility(View.VISIBLE);
			if("0".equals(orderDetail.getCompainStatus())) {
				complaintButton.setText(R.string.complaint);
				complaintButton.setEnabled(true);
			}else {
				complaintButton.setText(R.string.already_complaint);
				complaintButton.setEnabled(false);
			}
		}
	}

	/**
	 * 显示完成（订单详情）
	 */
	private void showDoneStatus() {
		// Like showUsed, this shows delete and the complaint control, but it has no comment
		// button.
		statusText.setText(R.string.order_status_done);
		deleteOrderButton.setVisibility(View.VISIBLE);
		serviceButton.setVisibility(View.VISIBLE);
		bindComplaintButton();
	}

	/**
	 * 绑定商家信息
	 */
	private void bindShopInfo() {
		// The logo is loaded asynchronously; the default display options apply while it loads.
		if (orderDetail != null) {
			ImageLoader.getInstance().displayImage(orderDetail.getStoreLogo(), shopImage, ImageUtils.getDefaultDisplayOptions());
			shopNameText.setText(orderDetail.getOrderShopName());
			shopAddressText.setText(orderDetail.getOrderShopAddress());
		}
	}

	/**
	 * 绑定消费码列表
	 */
	private void bindConsumeList() {
		//不为待支付
		if (orderDetail != null && !"6".equals(orderDetail.getOrderStatus())) {
			// A new adapter is built on every redraw from the current code list, and each code tap
			// opens a QR dialog through consumeCodeListener.
			ConsumeCodeAdapter consumeCodeAdapter = new ConsumeCodeAdapter(orderDetail.getConsumeCodeList(), this);
			consumeCodeAdapter.setListener(consumeCodeListener);
			consumeListView.setAdapter(consumeCodeAdapter);
		}
	}
	/**
	 * An empty or null payMethod hides the payment row. "0" to "3" choose specific payment labels,
	 * and any other non-empty value falls back to the online-payment label.
	 */
	private void bindPaymentInfo() {
		if (orderDetail != null) {
			String payMethod = orderDetail.getPayMethod();
			if (TextUtils.isEmpty(payMethod)) {
				payLayout.setVisibility(View.GONE);
			} else {
				payLayout.setVisibility(View.VISIBLE);
				if ("0".equals(payMethod)) {
					paymentModeText.setText(R.string.payment_mode_balance);
				} else if ("1".equals(payMethod)) {
					paymentModeText.setText(R.string.payment_mode_alipay);
				} else if ("2".equals(payMethod)) {
					paymentModeText.setText(R.string.payment_mode_wechat);
				} else if ("3".equals(payMethod)) {
					paymentModeText.setText(R.string.payment_mode_jd);
				} else {
					paymentModeText.setText(R.string.payment_mode_online);
				}
			}


			//订单给门店留言信息
			ViewHelper.setTextOrHide(orderDetail.getRemark(), textMsgText, textMsgLayout);

			// isShown also checks ancestors, so this relies on refreshViews having made
			// refreshLayout visible first. The client block is hidden when neither the payment row
			// nor the remark row is showing.
			if (!textMsgLayout.isShown() && !payLayout.isShown()) {
				clientLayout.setVisibility(View.GONE);
			}

		}
	}
	/**
	 * 绑定商品信息
	 */
	private void bindProductInfo() {
		// Only the first item is read, so the data must hold at least one item.
		ProductVo product = null;
		if (orderDetail != null) {
			//目前只显示一个商品
			product = orderDetail.getItems().get(0);
		}
		if (product != null) {
			//显示商品图片
			ImageLoader.getInstance().displayImage(product.getNewMainPicPrl(), productImage, ImageUtils.getDefaultDisplayOptions());
			//显示商品名称
			productNameText.setText(product.getSkuName());
			//显示商品价格和数量
			String priceStr = OrderTextUtils.formatPriceSpec(this, product.getUnitPrice(), product.getUnit(), product.getQuantity());
			priceText.setText(priceStr);

			// 是否预约
			if (("1".equals(product.getIsPrecontract())) && (!TextUtils.isEmpty(product.getAppointmentHour()))) {
				// The appointment-hour text appears only when precontract is "1" and the hour is
				// non-empty; every other case shows the free-appointment text.
				subscribeText.setText(getString(R.string.str_ahead_appointment, product.getAppointmentHour()));
			} else {
				subscribeText.setText(R.string.str_free_appointment);
			}
			// 是否可退款
			if ("1".equals(product.getIsUnsubscribe())) {
				refundText.setVisibility(View.VISIBLE);
			} else {
				refundText.setVisibility(View.GONE);
			}

			//计算优惠金额
			String preferentialStr = String.valueOf(orderDetail.getPreferentialPrice());
			// The amount is parsed as a decimal, and only a positive value shows the row. For
			// example, a value of 5 shows "-" followed by the str_rmb_amount text for "5", while 0
			// or a negative value hides the label and the amount.
			if (DecimalUtils.parseDecimal(preferentialStr).doubleValue() > 0d) {
				String preStr = CommonUtils.getFormattedString(this, R.string.str_rmb_amount, new Object[]{preferentialStr});

				couponAmountText.setText("-" + preStr);
				couponAmountText.setVisibility(View.VISIBLE);
				couponLabel.setVisibility(View.VISIBLE);
			} else {
				couponAmountText.setVisibility(View.GONE);
				couponLabel.setVisibility(View.GONE);
			}
			// 拼钱序

			String pinMoneyStr = String.valueOf(orderDetail.getPinMoney());
			// Follows the same rule as the coupon row: the pin-money row and its label appear only
			// for a positive amount, shown with a leading "-".
			if(DecimalUtils.parseDecimal(pinMoneyStr).doubleValue() > 0d) {
			    String pinMoney = CommonUtils.getFormattedString(this, R.string.str_rmb_amount, new Object[] { pinMoneyStr });
                
			    pinMoneyText.setText("-"+ pinMoney);
			    pinMoneyLabel.setVisibility(View.VISIBLE);
			    pinMoneyText.setVisibility(View.VISIBLE);
			} else {
			    pinMoneyLabel.setVisibility(View.GONE);
			    pinMoneyText.setVisibility(View.GONE);
			}
			//显示应付款
			String actualAmountStr = getString(R.string.str_rmb) + (orderDetail.getActualAmount());
			actualAmountText.setText(actualAmountStr);

		}
	}

	/**
	 * 绑定时间
	 */
	private void bindOrderTimes() {
		// Pay time and cancel time use setTextOrHide, so their rows appear only when the server
		// sends a value.
		if (orderDetail != null) {

			//订单编号
			orderNoText.setText(orderDetail.getOrderNo());
			//提交时间
			orderCreateTimeText.setText(orderDetail.getOrderSubmitOrderTime());
			//支付时间
			ViewHelper.setTextOrHide(orderDetail.getOrderPayTime(), paymentTimeText, paymentTimeLayout);
			//退款时间
			ViewHelper.setTextOrHide(orderDetail.getCancelTime(), cancelTimeText, cancelTimeLayout);

			// Reads the same first item as bindProductInfo; the null checks below cover a null
			// entry but not an empty list.
			ProductVo product = orderDetail.getItems().get(0);

			//有不可用时间
			if (product != null && !TextUtils.isEmpty(product.getNotAvailableDate())) {
				notUseDateText.setVisibility(View.VISIBLE);
				//格式化
				notUseDateText.setText(getString(R.string.invalid_time, product.getNotAvailableDate()));
			} else {
				notUseDateText.setVisibility(View.GONE);
			}
			//订单消费时间
			if (product != null && !TextUtils.isEmpty(product.getOrderInDate())) {
				// When there is no in-date, the text view keeps whatever it held before, since
				// this branch has no else.
				orderInDateText.setText(product.getOrderInDate());
			}

			//是否显示申请退款按钮
			if ("1".equals(orderDetail.getOrderStatus()) && "1".equals(product.getIsUnsubscribe())) {
				// The refund button appears only when both the order status and the item's
				// isUnsubscribe are "1"; the click opens the refund screen with request code 100.
				applyRefundButton.setVisibility(View.VISIBLE);
			} else {
				applyRefundButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 回调结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The three listed result codes reload the order whatever the request code is, so any
		// child screen returning one of them refreshes this page.
		if (resultCode == 589865 || resultCode == 589859 ||
				resultCode == 590081) {
			requestOrderDetail();
		} else if (resultCode == 590081) {
			if (orderDetail != null) {
				orderDetail.setCompainStatus("1");
				refreshViews();
			}
		} else if (requestCode == 100 && resultCode == 210) {    //申请退款返回
			requestOrderDetail();
		}
	}
	/**
	 * 注册支付广播接收器
	 */
	private void registerPaymentReceiver() {
		// Paired with unregisterReceiver in onDestroy; the receiver must stay registered while the
		// handler can still receive the reload message.
		IntentFilter filter = new IntentFilter();
		filter.addAction("orderCountChange");
		filter.addAction("paymentSuccess");
		registerReceiver(paymentReceiver, filter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countdown != null) {
			countdown.cancelTimer();
		}
		// Unregistering here matches the registration made in onCreate through
		// registerPaymentReceiver, and doing it in onDestroy keeps the page listening while it is
		// in the background.
		unregisterReceiver(paymentReceiver);

		CallbackRegistry.getInstance().removeListener(eventListener);
	}
	/**
	 * Only the "orderConsumeHadUse" event triggers a reload; every other arg is ignored.
	 */
	private void onEventReceived(Object observable, String arg) {
		if ("orderConsumeHadUse".equals(arg)) {
			requestOrderDetail();
		}
	}
}
