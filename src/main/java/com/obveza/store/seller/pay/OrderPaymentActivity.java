/*
 * Runs the payment screen for one order. It reads the order details from the launching intent,
 * shows the amount and a countdown, and lets the user pay from their balance with a password or
 * through Alipay or WeChat. Every server call goes through orderService with the activity's
 * handler, and the handler's message codes route each reply to the matching handle method. The
 * shared response field acts as an in-flight guard: its request-callback flag is cleared before a
 * request and set again when the loading dialog is dismissed. After a third-party payment
 * succeeds, queryPayResult polls the server until it confirms, and then navigateToSuccess opens
 * the success page.
 */
package com.obveza.store.seller.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.common.widget.TitleBarHelper;
import com.obveza.store.seller.my.balance.presenter.BalancePresenter;
import com.obveza.store.seller.my.balance.vo.BalanceVo;
import com.obveza.store.seller.my.order.activity.helper.OrderNavigator;
import com.obveza.store.seller.my.order.api.OrderApi;
import com.obveza.store.seller.my.order.provider.OrderApiImpl;
import com.obveza.store.seller.my.order.util.OrderTextUtils;
import com.obveza.store.seller.pay.payment.AlipayPayer;
import com.obveza.store.seller.pay.payment.WxPayer;
import com.obveza.store.seller.pay.vo.AlipayPaymentVo;
import com.obveza.store.seller.pay.vo.WxPaymentVo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.log2.Logger;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.widget.MessageDialog;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.MD5;

/**
 * 
 * 功能简述:
 * 付款页面
 *
 */
@SuppressLint("ResourceAsColor")
public class OrderPaymentActivity extends BaseActivity  {
	/**
	 * 订单总金额
	 */
	private String orderPrice;
	/**
	 * 加载提示对话框
	 */
	private LoadingDialog loadingDialog;
    /**
	 * 支付超时提示对话框
	 */
	private MessageDialog overtimeDialog;
	
	/**
	 * 用户ID
	 */
	private String userId;

	
	/**
	 * userInfoHelper 帮助类，管理用户信息
	 */
	private UserDataManager userInfoHelper; 
	/**
	 * 倒计时器
	 */
	private PayCountDownTimer countDownTimer;
	/**
	 * 余额
	 */
	private BalancePresenter balanceManager;
	private LinearLayout countdownLayout;
    private TextView tvMinute, tvSecond, tvRechargeInfo;
    private TextView tvPayAmount, tvBalanceLack;
    private RelativeLayout rlPayBalance, rlPayAlipay, rlPayWx;
    private TitleBarHelper titleBarHelper;
    private MessageDialog backDialog;
    /**
     * 输入支付密码弹出框
     */
    private MessageDialog passwordDialog;
    
	/**
	 * 支付宝支付帮助类
	 */
	private AlipayPayer alipayHelper;
	/**
	 * 微信支付帮助类
	 */
	private WxPayer wxPayHelper;
	/**
	 * IWXAPI是第三方app和微信通信的openapi接口
	 */
	private IWXAPI wxApi;
	
	/**
	 * Starts as an empty BaseVo so the first startPay or payWithBalance call has an object whose
	 * request-callback flag it can check. Each server reply then replaces it.
	 */
	private BaseVo response = new BaseVo<>();
	/**
	 * 订单id、店铺id、订单号
	 */
	private String orderId,storeId,orderNo;
	
	/**
	 * 订单类型
	 */
	private String orderType;
	/**
	 * 交易号
	 */
	private String tradeNum;
	/**
	 * 倒计时时间
	 */
	private long countdownMillis;
	
	/**
	 * 订单支付描述
	 */
	private String payContent;
	
	/**
	 * 订单仓库Api service
	 */
	private OrderApi orderService = OrderApiImpl.getInstance();

	/**
	 * Receives the reply to the balance request made in initData. On failure it hides the hint and
	 * disables the balance row, so a balance payment cannot be started.
	 */
	private BalancePresenter.Callback balanceListener = new BalancePresenter.Callback() {
		@Override
		public void onSuccess(BalanceVo response) {
			updateBalance(response);
		}

		@Override
		public void onFailure() {
			tvBalanceLack.setVisibility(View.GONE);
			rlPayBalance.setEnabled(false);
		}
	};

	/**
	 * 点击事件监听器
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 普通订单余额支付
			if(v.getId() == R.id.rl_pay_balance) {
				// Tapping the balance row only opens the password dialog. The payment request is
				// sent from that dialog's confirm callback.
				showPasswordDialog();
			}
			// 支付宝支付
			else if(v.getId() == R.id.rl_pay_alipay) {
				startPay("1");
			}
			// 微信支付
			else if(v.getId() == R.id.rl_pay_wx) {
				// Checks that WeChat is installed before asking the server for payment data. If it
				// is not, the user gets a toast and no request is sent.
				if(wxApi.isWXAppInstalled()) {
					startPay("2");
				}
				else {
					ToastUtils.showToast(OrderPaymentActivity.this, getString(R.string.bill_weixin_noinstall));
				}
			}
			else if(v.getId() == R.id.img_back) {
				showBackDialog();
			}
		}
	};
	
	/**
	 * 支付回调
	 */
	CallbackRegistry.Listener payResultListener = new CallbackRegistry.Listener() {

		@Override
		public void onEvent(Object sender, String eventMark) {
			switch(eventMark) {
			// A WeChat success event is turned into message 6 on the handler. Message 6 starts the
			// same server confirmation query used after an Alipay success.
			case "com.obveza.store.activity.winxinPaySuccess":
				Message message = new Message();
				message.what = 6;
				handler.sendMessage(message);
				break;
			}
		}
	};
	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_pay);
		loadingDialog = new LoadingDialog(this);
		overtimeDialog = new MessageDialog(this, "", "");
		overtimeDialog.setCancelable(false);
		overtimeDialog.setCancelHidden(true);
		backDialog = new MessageDialog(this, "", "");
		backDialog.setCancelText(getString(R.string.order_go_back));
		backDialog.setConfirmText(getString(R.string.order_continue_pay));
		
		// Registered here and removed in onDestroy, so events are received only while this screen
		// exists.
		CallbackRegistry.getInstance().addListener(payResultListener);
		// initViews must run before initData, because initData changes the visibility and text of
		// views that initViews looks up.
		initViews();
		initData();
	}
	@Override
	protected void onDestroy() {
		CallbackRegistry.getInstance().removeListener(payResultListener);
		// The timer is created in initData. Cancelling it here stops onTick and onFinish from
		// touching views after the activity is destroyed.
		countDownTimer.cancel();
		super.onDestroy();
	}
	

	/**
	 * 初始数据
	 */
    public void initData() {

		userInfoHelper = new UserDataManager(this);
		userId = userInfoHelper.getUserId();
		
		orderId = getIntent().getStringExtra("orderId");
		storeId = getIntent().getStringExtra("storeId");
		orderNo = getIntent().getStringExtra("orderNo");
		orderPrice = getIntent().getStringExtra("orderPrece");
		tradeNum = getIntent().getStringExtra("tradeNum");
		orderType = getIntent().getStringExtra("orderType");
		payContent = getIntent().getStringExtra("orderPayContent");
		// The extra is in seconds and is converted to milliseconds; for example, 900 becomes
		// 900000 ms, which is 15 minutes. A missing extra gives 0, and the timer then finishes at
		// once and shows the overtime dialog.
		countdownMillis = getIntent().getLongExtra("pay_countdown", 0) * 1000;
		
		// 部分订单类型不显示余额支付
		if(OrderTextUtils.isRefunding(orderType) || "2".equals(orderType)||"3".equals(orderType)) {
			rlPayBalance.setVisibility(View.GONE);
			tvBalanceLack.setVisibility(View.GONE);
		}
		else {
			rlPayBalance.setVisibility(View.VISIBLE);
			tvBalanceLack.setVisibility(View.VISIBLE);
		}

    	balanceManager = new BalancePresenter(this);
    	// The balance reply arrives in balanceListener, which calls updateBalance to decide
    	// whether the balance row can be used.
    	balanceManager.requestBalance();
    	balanceManager.setCallback(balanceListener);
    	    	
		// 设置显示需要付款的金额
    	String mPayAmount = getString(R.string.str_rmb);
    	// The price is formatted by DecimalUtils and shown after the currency string.
    	String price = DecimalUtils.formatValue(orderPrice);
		tvPayAmount.setText(mPayAmount + price);
		
		// 显示支付描述信息
		ViewHelper.setTextOrHide(payContent, tvRechargeInfo, tvRechargeInfo);
		
		// 设置并开始倒计时
		countDownTimer = new PayCountDownTimer(countdownMillis, 1 * 1000);
		countDownTimer.start();
    }
    
    /**
     * 更新可用余额
     * 
     * @param response
     */
	private void updateBalance(BalanceVo response) {
		if(response != null) {
			// The order price and the balance are both parsed as BigDecimal. They are compared by
			// double value after the unset-password check, which takes priority even when the
			// balance is large enough. For example, a price of 50.00 with a balance of 30 shows
			// the balance-lack text and disables the row.
			BigDecimal payAmount = DecimalUtils.parseDecimal(orderPrice);
			BigDecimal balanceAmount = DecimalUtils.parseDecimal(response.getAmount());
			String amount = DecimalUtils.format(balanceAmount);

			if("0".equals(response.getHadUpdatedDefaultPwd())) {
				String text = CommonUtils.getFormattedString(this, R.string.balance_not_set_pwd, amount);
				tvBalanceLack.setText(text);
				tvBalanceLack.setVisibility(View.VISIBLE);
				rlPayBalance.setEnabled(false);
			}
			else if(balanceAmount.doubleValue() < payAmount.doubleValue()) {
				String text = CommonUtils.getFormattedString(this, R.string.balance_lack, amount);
				tvBalanceLack.setText(text);
				tvBalanceLack.setVisibility(View.VISIBLE);
				rlPayBalance.setEnabled(false);
			}
			else {
				rlPayBalance.setEnabled(true);
				tvBalanceLack.setVisibility(View.GONE);
			}
		}
		else {
			// A null reply only hides the hint; the enabled state of the balance row is left
			// unchanged.
			tvBalanceLack.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始视图
	 */
	public void initViews() {
		// 注册到微信
    	wxApi = WXAPIFactory.createWXAPI(this, "");
		wxApi.registerApp("");

		countdownLayout = (LinearLayout)findViewById(R.id.ll_pay_countdown);
		tvMinute = (TextView) findViewById(R.id.tv_minute);
		tvSecond = (TextView) findViewById(R.id.tv_second);
		tvRechargeInfo = (TextView) findViewById(R.id.tv_recharge_info);
		tvPayAmount = (TextView) findViewById(R.id.tv_pay_amount);
		tvBalanceLack = (TextView) findViewById(R.id.tv_balance_lack);
		rlPayBalance = (RelativeLayout) findViewById(R.id.rl_pay_balance);
		rlPayAlipay = (RelativeLayout) findViewById(R.id.rl_pay_alipay);
		rlPayWx = (RelativeLayout) findViewById(R.id.rl_pay_wx);
		
		rlPayBalance.setOnClickListener(clickListener);
		rlPayAlipay.setOnClickListener(clickListener);
		rlPayWx.setOnClickListener(clickListener);
		// The title bar uses the same click listener, so its img_back view opens the
		// leave-confirmation dialog.
		titleBarHelper = new TitleBarHelper(this, clickListener);
		titleBarHelper.setTitle(R.string.order_payment);

		// 支付宝支付和微信
		alipayHelper = new AlipayPayer(this, handler);
		wxPayHelper = new WxPayer(this, handler);
		
	}
    
	/**
	 * 显示输入密码对话框
	 */
    public void showPasswordDialog() {
    	String title = getString(R.string.please_input_pay_pwd);
    	String content = getString(R.string.str_rmb)+ orderPrice;
    	// A new dialog is built on each tap. Its content shows the raw orderPrice string, not the
    	// formatted one.
    	passwordDialog = new MessageDialog(this, title, content);
    	passwordDialog.setConfirmText(getString(R.string.payment_));
		passwordDialog.setContentColor(R.color.color_ff3333);
		passwordDialog.setInputVisible(true);
		passwordDialog.setTextCallback(new MessageDialog.TextCallback() {
			@Override
			public void onConfirm(String text) {
				// Confirm passes the typed text to onPasswordConfirmed; cancel does nothing.
				OrderPaymentActivity.this.onPasswordConfirmed(text);
			}
			@Override
			public void onCancel(String text) {
			}
		});
		passwordDialog.show();    	
    }
    /**
     * 通过第三方支付
     * 
     * @param paymentType 支付方式
     */
    public void startPay(String paymentType) {
		// Stored so that later confirmation queries, from message 6 and from polling, use the
		// method chosen here.
		payType = paymentType;
		// Ignores the tap while an earlier request is still in flight, so a double tap cannot send
		// two payment requests.
		if(response.isRequestCallBack()) {
			Type type = null;
			// The TypeToken sets which payload class the reply is parsed into.
			// handlePaymentResponse later tells the two apart with instanceof. For any other
			// paymentType the type stays null.
			if("1".equals(paymentType)) {
				type = new TypeToken<BaseVo<AlipayPaymentVo>>(){}.getType();
			}
			else if("2".equals(paymentType)) {
				type = new TypeToken<BaseVo<WxPaymentVo>>(){}.getType();
			}
			response.setRequestCallBack(false);
			loadingDialog.show();
			JsonRequest request = buildOrderPayRequest(paymentType);
			// Order type 3 uses a different endpoint. Both endpoints report success as 589865 and
			// failure as 589872.
			if("3".equals(orderType)){
				orderService.getThirdPayInfo(handler, request, 589865, 
						589872, type);
			}else {
				orderService.getPayInfo(handler, request, 589865, 
						589872, type);
			}
			
		}
    }

    /**
	 * 处理支付信息响应
	 * @param res 响应对象
	 */
    public void handlePaymentResponse(Object res) {
    	response = (BaseVo)res;
    	if(response != null) {
    		if("0".equals(response.getCode())) {
    			Object payload = response.getData();
        		// The payload's class decides which payer starts. A null or unknown payload starts
        		// nothing.
        		if(payload != null && payload instanceof AlipayPaymentVo) {
        			AlipayPaymentVo payment = (AlipayPaymentVo)payload;
        			alipayHelper.pay(payment);
        		}
        		else if(payload != null && payload instanceof WxPaymentVo) {
        			WxPaymentVo payment = (WxPaymentVo)payload;
        			wxPayHelper.pay(payment);
        		}
    		}
    		// The result toast runs whether or not the code is "0"; showResultToastQuietly is
    		// given the code and the server message.
    		ToastUtils.showResultToastQuietly(this, response.getCode(), getString(R.string.payment_fail), response.getMessage());
    	}
    }

	/**
	 * 取消对话框
	 */
    public void dismissLoading() {
		// Re-opens the in-flight guard. The null check is needed because handlePaymentResponse may
		// have stored a null reply.
		loadingDialog.dismiss();
		if(response != null) {
			response.setRequestCallBack(true);
		}
    }

	/**
	 * 创建支付的请求对象
	 * @param paymentType 支付方式
	 * @return 请求参数对象
	 */
    public JsonRequest buildPayRequest(String paymentType) {
		// Used only by queryPayResult. It sends userId, paymentType and tradeNum, plus the
		// device's local IP address.
		JsonRequest request = new JsonRequest(this);
		JSONObject data = new JSONObject();
		try {
			data.put("userId", userId);
			data.put("paymentType", paymentType);
			data.put("tradeNum", tradeNum);
			data.put("", CommonUtils.getLocalIpAddress());
			request.putData(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * 处理支付宝返回的信息
	 * @param payResult 支付结果
	 */
	public void handleAlipayResult(Map<String, String> payResult) {
			AlipayResult alipayResult = new AlipayResult(payResult);
			alipayResult.parseResult();
			String resultStatus = alipayResult.getResultStatus();
			String tag = "";
			Logger.debug(tag, alipayResult.toString());

			// 判断resultStatus 为9000则代表支付成功
			if (TextUtils.equals(resultStatus,"9000")) {
				ToastUtils.showToast(this, R.string.payment_success);
				loadingDialog.show();
				queryPayResult(payType);
			} else if (TextUtils.equals(resultStatus,"8000")) {
				// 支付结果确认中
				ToastUtils.showToast(this, R.string.pay_result_confirming);
			} else if ("6001".equals(resultStatus)) {
				ToastUtils.showToast(this, R.string.str_wx_payment_cancel);
			} else {
				// 其他值就可以判断为支付失败
				ToastUtils.showToast(this, R.string.payment_fail);
			}
		
	}
	
	/**
	 * 跳转支付成功界面
	 */
	public void navigateToSuccess() {
		// The success page receives all of this screen's intent extras, plus payWayType set to
		// "0".
		Intent intent = new Intent();
		intent.setClass(this, OrderPaySuccessActivity.class);
		intent.putExtras(getIntent());
		intent.putExtra("payWayType", "0");
    	startActivity(intent);
    	// Finishing here removes the payment page, so back from the success page does not return
    	// to it.
    	finish();
	}

	/**
	 * 组装验证支付密码请求API参数
	 * @param password 支付密码
	 * @return 请求参数
	 */
	private JsonRequest buildPasswordRequest(String password) {
		JsonRequest request = new JsonRequest(this);
		JSONObject data = new JSONObject();
		try {
			data.put("", orderId);
			data.put("tradeNum", tradeNum);
			data.put("userId", userId);
			// The password is placed in the request only as its MD5 digest.
			data.put("", MD5.md5(password));
			request.putData(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * 密码输入框确定回调
	 * @param password 密码
	 */
	public void onPasswordConfirmed(String password) {
		// An empty entry only shows a toast; no request is sent.
		if(TextUtils.isEmpty(password)) {
			ToastUtils.showToast(this, R.string.please_input_pay_pwd);
		}
		else {
			payWithBalance(password);
		}
	}
	
	/**
	 * 余额支付
	 */
    private void payWithBalance(String password) {
		// Uses the same in-flight guard as startPay, so a repeated confirm is ignored while a
		// check is pending.
		if(response.isRequestCallBack()) {
			response.setRequestCallBack(false);
	
			// 调用余额支付接口，成功后将跳转成功页面
			loadingDialog.show();
            JsonRequest request = buildPasswordRequest(password);
            Type type = new TypeToken<BaseVo>(){}.getType();
            // Success 589863 is handled by handleBalancePayResult; failure 589864 only closes the
            // loading dialog.
            orderService.checkPassword(handler, request, 589863, 
            		589864, type);
		}
    }

    
    /**
	 * 处理余额支付返回的信息
	 * @param res 响应对象
	 */
    public void handleBalancePayResult(Object res) {
    	// Code "0" opens the success page. The toast is still shown after that, using the reply's
    	// code and message.
    	if(res != null) {
    		response = (BaseVo)res;
    		if("0".equals(response.getCode())) {
    			// 支付成功，请显示支付成功
    			navigateToSuccess();
    		}
    		ToastUtils.showResultToastQuietly(this, response.getCode(), getString(R.string.payment_fail), response.getMessage());
    	}
    }

	/**
	 * 取消对话框
	 */
    public void dismissLoadingOnFail() {
		loadingDialog.dismiss();
		// Re-opens the in-flight guard so the user can retry after a failed or finished balance
		// payment.
		response.setRequestCallBack(true);
    }
    
    /**
	 * 创建订单支付的请求对象
	 * 
	 * @param paymentType 支付方式
	 * @return 请求给定接口需要的请求参数对象
	 */
	private JsonRequest buildOrderPayRequest(String paymentType) {
		JsonRequest request = new JsonRequest(this);
		JSONObject data = new JSONObject();
		try {
			// 添加请求的参数
			data.put("", CommonUtils.getLocalIpAddress());
			data.put("orderId", orderId);
			data.put("userId", userId);
			data.put("tradeNum", tradeNum);
			data.put("paymentType", paymentType);
			// 订单类型为5或6时附加订单信息
			if("5".equals(orderType) 
					|| "6".equals(orderType)){
				data.put("orderNo", orderNo);
				data.put("branchId", storeId);
				data.put("payWay", paymentType);
				data.put("orderResource", OrderTextUtils.getParentRefundType(orderType));
			}
			
			request.putData(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}
	
	/**
	 * Set by startPay and queryPayResult, and read by the handler whenever it re-queries.
	 */
	private String payType;
	/**
	 * 查询第三方支付结果
	 * @param paymentType 支付方式
	 */
    public void queryPayResult(String paymentType) {
    	payType = paymentType;
		JsonRequest request = buildPayRequest(paymentType);
		// The confirmation reply comes back as 589875 on success or 589876 on failure. In both
		// cases it is parsed as a plain BaseVo.
		orderService.alipayConfirmPay(handler, request, 589875,
				589876, BaseVo.class);
    }
    
    /**
	 * 提取支付结果消息码
	 * @param response 响应对象
	 * @return 消息码
	 */
    public String extractResultCode(Object response) {
    	BaseVo resp = (BaseVo)response;
    	// A null reply gives "", which never equals "0", so case 589875 treats it as unconfirmed
    	// and queries again.
    	return resp != null ? resp.getCode() : "";
    }

    /**
	 * 订单支付handler
	 */
	private ActivityHandler handler = new ActivityHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Skips every message once the activity reference is gone or the activity is
			// finishing, so late replies never touch views.
			if(handler.activityRef.get() != null && !isFinishing()) {
				switch(msg.what) {
				case 1:
					handleAlipayResult((Map<String, String>)msg.obj);
					break;
				case 6:
					loadingDialog.show();
					// Reached from the WeChat success event; it starts the same confirmation
					// polling used after Alipay.
					queryPayResult(payType);
					break;
				// 获取第三方支付信息成功
				case 589865:
					handlePaymentResponse(msg.obj);
					// The payload is handled before dismissLoading re-opens the in-flight guard.
					dismissLoading();
					break;
				case 589872:
					dismissLoading();
					break;
				case 589863:
					// The loading dialog is closed before handling the result, because a
					// successful result finishes the activity.
					dismissLoadingOnFail();
					handleBalancePayResult(msg.obj);
					break;
				case 589864:
					// 只关闭对话框
					dismissLoadingOnFail();
					break;
				case 589875:
					String code = extractResultCode(msg.obj);
					// Only code "0" ends polling with navigation. Any other code sends the same
					// query again, so polling continues until the server returns 0 or the failure
					// path sees code 4.
					if("0".equals(code)) {
						loadingDialog.dismiss();
						navigateToSuccess();
					}
					else {
						queryPayResult(payType);
					}
					break;
				case 589876:
					if(!isFinishing()) {
						// 返回码为4时停止查询支付结果
						BaseVo baseVo = (BaseVo)msg.obj;
						String code2= baseVo != null ? baseVo.getCode() : "";
						// On the failure path, code 4 stops polling and hides loading; any other
						// failure code queries again.
						if("4".equals(code2)) {
							loadingDialog.dismiss();
						}
						else {
							queryPayResult(payType);
						}
					}
					break;
				default:
				}
			}
		}
	};
    
 /*----------------------------以下是跟倒计时相关的方法--------------------------------------*/
    
	class PayCountDownTimer extends CountDownTimer {

		public PayCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When time runs out on a live screen, the display is set to zero and the overtime
			// dialog appears. onCreate made that dialog non-cancelable with its cancel button
			// hidden, and its confirm button finishes the activity.
			if(!isFinishing()) {
				tvMinute.setText("00");
				tvSecond.setText("00");
				
				String msg = getString(R.string.payment_overtime);
				overtimeDialog.updateContent("", msg);
				overtimeDialog.setButtonCallback(new MessageDialog.ButtonCallback() {
					@Override
					public void onConfirm() {
						finish();
					}
					@Override
					public void onCancel() {
						
					}
				});
				overtimeDialog.show();
			}
			else{
				cancel();
			}
		}

		@SuppressLint("DefaultLocale")
		@Override
		public void onTick(long millisUntilFinished) {
			// Kept up to date so showBackDialog can show the remaining time.
			countdownMillis = millisUntilFinished;
			
			if(!isFinishing()) {
				// For example, 125000 ms gives 125 seconds, which is 2 minutes and 5 seconds.
				long allSeconds = millisUntilFinished / 1000;
				long minute = allSeconds / 60;
				long second = allSeconds % 60;
				String minuteText = String.format("", minute);
				String secondText = String.format("", second);
				tvMinute.setText(minuteText);
				tvSecond.setText(secondText);
			}
			else {
				cancel();
			}
		}
	}
    
	/**
	 * 按下返回按键
	 */
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// The back key opens the leave-confirmation dialog instead of calling super, unless
        	// the overtime dialog is already showing.
        	if(!overtimeDialog.isShowing()) {
        		showBackDialog();
        	}
        	return false;
        }  
        return super.onKeyDown(keyCode, event);
    }
	/**
	 * 确认返回对话框
	 */
    private void showBackDialog(){
    	String content = getString(R.string.order_common_back_tips);
		// The text depends on order type: type 2 gets the recharge text, types 1 and 5 get the
		// remaining minutes and seconds from countdownMillis, and all others get the common text.
		if("2".equals(orderType)) {
			content = getString(R.string.order_recharge_back_tips);
		}
		else if("1".equals(orderType)
				|| "5".equals(orderType)) {
			long allSeconds = countdownMillis / 1000;
			long minute = allSeconds / 60;
			long second = allSeconds % 60;
			content = CommonUtils.getFormattedString(this, R.string.order_service_back_tips, minute, second);
		}
		backDialog.updateContent("", content);
		// Confirm, labelled continue paying in onCreate, only closes the dialog. Cancel, labelled
		// go back, opens the order details, broadcasts the "paymentCancel" action, and finishes
		// the screen.
		backDialog.setButtonCallback(new MessageDialog.ButtonCallback() {
			@Override
			public void onConfirm() {
				
			}
			@Override
			public void onCancel() {
				goToOrderList();
				Intent intent = new Intent();  
		        intent.setAction("paymentCancel");  
		        sendBroadcast(intent);			// 发送广播  
				
				// 最后finish页面
		        finish();
			}

		});
		// 显示Dialog
		backDialog.show();
	}
    /**
     * 取消支付跳入的订单详情
     */
    public void goToOrderList() {
		OrderNavigator helper = new OrderNavigator(this);
		// finish only marks the activity to close once this method returns, so the detail screens
		// below still start. Type 1 opens service details, refund statuses open order details, and
		// type 4 opens consume details. Any other type just closes the page.
		finish();
		if("1".equals(orderType)) {
			helper.openServiceDetails(orderId,"");
		}
		// 退货退款中支付跳转
		else if(OrderTextUtils.isRefundStatus(orderType)) {
			helper.openOrderDetails(orderId,orderType);
		}
		else if("4".equals(orderType))
			helper.openConsumeDetails(orderId);
	}
}
