/*
 * Runs a train-order payment screen with a countdown. The user pays via Alipay (type "1") or
 * WeChat (type "2"), and the server confirms the payment before the success screen opens. A click
 * calls startPay, which sends a payment request through PaymentService; replies come back as
 * handler messages 69635/69636, and the AlipayPaymentVo or WxPaymentVo is handed to AlipayPayer or
 * WxPayer. An Alipay result map arrives as message 1, and a WeChat success event is turned into
 * message 888; both lead to queryPayStatus. Status polling repeats until code "0" opens
 * OrderPaySuccessActivity or a failure carrying code "4" stops it. PayCountdownTimer shows the
 * time left and offers to cancel the order when it expires.
 */
package com.obveza.store.trainticket.pay;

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
import com.obveza.store.seller.pay.AlipayResult;
import com.obveza.store.seller.pay.payment.AlipayPayer;
import com.obveza.store.seller.pay.payment.WxPayer;
import com.obveza.store.seller.pay.vo.AlipayPaymentVo;
import com.obveza.store.seller.pay.vo.WxPaymentVo;
import com.obveza.store.trainticket.order.helper.OrderCancelController;
import com.obveza.store.trainticket.pay.proxy.ServiceProxy;
import com.obveza.store.trainticket.pay.service.PaymentService;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.widget.MessageDialog;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.RequestUtil;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.UserDataProvider;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面
 */
@SuppressLint("ResourceAsColor")
public class OrderPaymentActivity extends BaseActivity {
	private LinearLayout countdownLayout;
	private TextView minuteText;
	private TextView secondText;
	private TextView amountText;
	private RelativeLayout alipayLayout;
	private RelativeLayout wxLayout;
	private TitleBar titleBar;
	private AlipayPayer alipayHandler;
	private WxPayer wxPayHandler;
	private IWXAPI wxApi;

	/**
	 * Runs for the payment deadline taken from the intent; it stops itself once the activity is
	 * finishing.
	 */
	private PayCountdownTimer countDownTimer;
	private String userId;
	private String orderId;
	private String orderAmount;
	/**
	 * Comes from the intent and is sent in both the payment request and every status query.
	 */
	private String tradeNum;
	private String paymentType;// 类型1：支付宝，2：微信
	/**
	 * The intent supplies seconds, which initData multiplies by 1000; onTick then overwrites the
	 * value with the remaining milliseconds.
	 */
	private long payCountDown;//毫秒
	private MessageDialog timeoutDialog;
	private MessageDialog backDialog;
	private LoadingDialog loadingDialog;
	private UserDataProvider userManager;
	/**
	 * Starts as an empty object so that the first isRequestCallBack check in startPay has
	 * something to read; its flag serves as the in-flight guard for payment requests.
	 */
	private BaseVo payResponse = new BaseVo<>();
	private PaymentService paymentService = ServiceProxy.getPaymentService();

	/**
	 * 按钮单击事件监听器
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 支付宝
			if (v.getId() == R.id.rl_pay_alipay) {
				startPay("1");
			}
			// 微信
			else if (v.getId() == R.id.rl_pay_wx) {
				// WeChat is only attempted when the app is installed; otherwise a toast is shown
				// and no request is sent.
				if (wxApi.isWXAppInstalled()) {
					startPay("2");
				} else {
					ToastUtils.show(
							OrderPaymentActivity.this,
							OrderPaymentActivity.this
									.getString(R.string.bill_weixin_noinstall));
				}
			}

			// 返回
			else if (v.getId() == R.id.img_back) {
				showBackConfirm();
			}
		}
	};
	//支付结果监听器
	CallbackRegistry.Listener payResultListener = new CallbackRegistry.Listener() {

		@Override
		public void onEvent(Object sender, String event) {
			// Only the WeChat success event is acted on; posting message 888 moves the work onto
			// the handler's looper instead of the dispatching caller.
			switch (event) {
			// 微信支付结果
			case "com.obveza.store.activity.winxinPaySuccess":
				Message message = new Message();
				message.what = 888;
				handler.sendMessage(message);
				break;
			default:
				break;
			}
		}
	};

	private ActivityHandler handler = new ActivityHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Replies that arrive after the activity is gone or finishing are dropped, so dialogs
			// and views of a dead screen are not touched.
			if (this.activityReference.get() == null || isFinishing()) {
				return;
			}

			switch (msg.what) {
			// Alipay支付结果
			case 1:
				// 处理支付结果信息
				handleAlipayResult((Map<String, String>) msg.obj);
				break;

			// 微信支付返回的结果
			case 888:
				loadingDialog.show();
				queryPayStatus(paymentType);
				break;

			// 支付请求结束
			case 69635:
				hideLoading();
				handlePayResponse(msg.obj);
				break;

			// 支付请求过程中失败
			case 69636:
				hideLoading();
				break;

			// 支付状态查询成功
			case 69637:
				// Code "0" ends polling; any other code sends a new query at once with the same
				// payment type.
				if ("0".equals(getResponseCode(msg.obj))) {
					loadingDialog.dismiss();
					goToPaySuccess();
				} else {
					queryPayStatus(paymentType);
				}
				break;

			// 支付状态查询失败
			case 69638:
				if (!isFinishing()) {
					BaseVo<?> baseVo = (BaseVo<?>) msg.obj;
					// A null reply body becomes "", which is not "4", so it also triggers another
					// query.
					String responseCode = baseVo != null ? baseVo.getCode(): "";
					if("4".equals(responseCode)){
						//返回码为4时不再发起请求
						loadingDialog.dismiss();
					}else{
						queryPayStatus(paymentType);
					}
				}

				break;
			default:
				break;
			}

		}
	};

	/**
	 * 构建支付请求
	 * 
	 * @param payType 1.支付宝 2.微信
	 */
	private JsonRequest buildPayRequest(String payType) {
		final JsonRequest mRequest = new JsonRequest(
				this);
		JSONObject params = new JSONObject();
		try {
			params.put("", RequestUtil.getCommonParam());
			params.put("orderId", orderId);
			params.put("userId", userId);
			params.put("tradeNum", tradeNum);
			params.put("paymentType", payType);
			// If any put throws, the request is returned without JSON data.
			mRequest.setJsonData(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mRequest;
	}

	/**
	 * 返回确认
	 */
	private void showBackConfirm() {
		String message = getString(R.string.order_common_back_tips);
		// The dialog gets the back-tips text; cancel keeps the user on the payment screen.
		backDialog.updateContent("", message);
		backDialog.setButtonCallback(new MessageDialog.ButtonCallback() {

			@Override
			public void onCancel() {
				// 取消
			}

			@Override
			public void onConfirm() {
				// 确定
				onBackCancel();
				// 发送支付取消广播
				Intent intent = new Intent();
				intent.setAction("paymentCancel");
				sendBroadcast(intent);
				OrderPaymentActivity.this.finish();
			}
		});
		backDialog.show();
	}

	public void handlePayResponse(Object msg) {
		// The reply replaces the stored payResponse. With code "0", the payload's runtime class
		// picks the payer, and that class follows the TypeToken chosen in startPay.
		payResponse = (BaseVo) msg;
		if (payResponse != null) {
			if ("0".equals(payResponse.getCode())) {
				Object payObj = payResponse.getData();

				// 支付宝
				if (payObj != null && payObj instanceof AlipayPaymentVo) {
					AlipayPaymentVo alipayVo = (AlipayPaymentVo) payObj;
					alipayHandler.pay(alipayVo);
				} // 微信
				else if (payObj != null && payObj instanceof WxPaymentVo) {
					WxPaymentVo wxPayVo = (WxPaymentVo) payObj;

					wxPayHandler.pay(wxPayVo);
				}
			}

			// Runs for every non-null reply, success or not, and passes the code, the payment_fail
			// string and the server message.
			ToastUtils
					.showResultToast(
							this,
							payResponse.getCode(),
							getString(R.string.payment_fail),
							payResponse.getMessage());
		}
	}

	public void startPay(String payType) {
		paymentType = payType;
		// 上一次支付请求尚未返回时不重复发起
		if (payResponse.isRequestCallBack()) {
			Type type = null;
			// 支付宝
			if ("1".equals(payType)) {
				// The TypeToken tells the parser which payload class to build; for example "1"
				// gives BaseVo<AlipayPaymentVo>. Any other type leaves type null.
				type = new TypeToken<BaseVo<AlipayPaymentVo>>() {
				}.getType();
			} else if ("2".equals(payType)) {
				type = new TypeToken<BaseVo<WxPaymentVo>>() {
				}.getType();
			}

			payResponse.setRequestCallBack(false);
			loadingDialog.show();
			JsonRequest mRequest = buildPayRequest(payType);
			paymentService.requestPayment(
					this.handler, mRequest,
					69635,
					69636, type);
		}

	}

	public void handleAlipayResult(@SuppressWarnings("unchecked") Map<String, String> resultMap) {
		// 开始处理支付宝返回的status
		AlipayResult result = new AlipayResult(resultMap);
		result.parseResult();
		String resultStatus = result.getResultStatus();
		// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
		com.talmerix.vicinity.commonlibrary.log2.Logger.debug("", result.toString());
		// "9000" shows a success toast, shows the loading dialog and asks the server; "8000" only
		// shows a confirming toast and sends no query. "6001" shows the cancel toast, and any
		// other status shows the failure toast.
		if (TextUtils.equals(resultStatus, "9000")) {
			ToastUtils.show(OrderPaymentActivity.this, R.string.payment_success);
			loadingDialog.show();
			queryPayStatus(paymentType);
		} else if (TextUtils.equals(resultStatus, "8000")) {
			// 表示正在处理中，可能已经支付成功
			ToastUtils.show(OrderPaymentActivity.this, R.string.pay_result_confirming);
		} else {

			// 用户手动取消支付，会收到6001结果
			if ("6001".equals(resultStatus)) {
				ToastUtils.show(OrderPaymentActivity.this, R.string.str_wx_payment_cancel);
			}
			// 其他结果一律认为支付失败
			else {
				ToastUtils.show(OrderPaymentActivity.this, R.string.payment_fail);
			}

		}
	}

	/**
	 * 构建状态查询的request
	 * 
	 * @param payType
	 *            1.支付宝 2.微信
	 */
	public JsonRequest buildQueryRequest(String payType) {
		JsonRequest request = new JsonRequest(
				this);
		JSONObject params = new JSONObject();
		try {
			params.put("userId", userId);
			params.put("paymentType", payType);
			params.put("tradeNum", tradeNum);
			params.put("", RequestUtil.getCommonParam());
			// Query parameters are nested under "data", whereas the payment request uses
			// setJsonData.
			request.put("data", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * A null reply yields "", which never equals "0".
	 */
	public String getResponseCode(Object msg) {
		BaseVo<?> r = (BaseVo<?>) msg;
		return r != null ? r.getCode() : "";
	}

	/**
	 * 查询微信或者支付宝的支付状态
	 * 
	 * @param payType 1.支付宝 2.微信
	 */
	public void queryPayStatus(String payType) {
		// The type is stored so that re-queries started from the handler use the same payment
		// type.
		paymentType = payType;
		final JsonRequest mRequest = buildQueryRequest(payType);
		paymentService.queryPayStatus(
				this.handler, mRequest,
				69637,
				69638,
				BaseVo.class);
	}

	class PayCountdownTimer extends CountDownTimer {

		/**
		 * Runs after the cancel request completes, whatever codes it returns: it dispatches
		 * "TimeoutUntreated" and closes the screen.
		 */
		OrderCancelController.CancelCallback timeoutListener = new OrderCancelController.CancelCallback() {

			@Override
			public void onCancelled(
					int requestCode, String responseCode, int statusCode) {
				CallbackRegistry.getInstance().dispatch(null, "TimeoutUntreated");
				OrderPaymentActivity.this.finish();
			}
		};

		public PayCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// On expiry the display is zeroed and the timeout dialog shown. Its cancel button
			// cancels the order with request code 123, and its confirm does nothing while
			// setKeepOnConfirm(true) applies.
			if (!isFinishing()) {
				minuteText.setText("00");
				secondText.setText("00");
				String message = getString(R.string.payment_overtime);
				timeoutDialog.updateContent("", message);

				timeoutDialog.setButtonCallback(new MessageDialog.ButtonCallback() {

					@Override
					public void onCancel() {
						new OrderCancelController(
								OrderPaymentActivity.this).cancelOrder(
								123, timeoutListener, orderId, 0);
					}

					@Override
					public void onConfirm() {

					}
				});
				timeoutDialog.show();
			} else {
				cancel();
			}
		}

		@SuppressLint("DefaultLocale")
		@Override
		public void onTick(long millisUntilFinished) {
			payCountDown = millisUntilFinished;
			if (!isFinishing()) {
				// For example, 125000 ms gives 125 s, which is 2 minutes and 5 seconds.
				long min = millisUntilFinished / 1000 / 60;
				long sec = millisUntilFinished / 1000 % 60;
				String minStr = String.format("", min);
				String secStr = String.format("", sec);
				minuteText.setText(minStr);
				secondText.setText(secStr);
			} else {
				cancel();
			}
		}
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		userManager = new UserDataProvider(this);
		userId = userManager.getUserId();
		orderId = getIntent().getStringExtra("orderId");
		orderAmount = getIntent().getStringExtra("orderAmount");
		tradeNum = getIntent().getStringExtra("tradeNum");
		// A missing extra gives 0, so the timer runs out at once and onFinish shows the timeout
		// dialog.
		payCountDown = getIntent().getLongExtra("payCountDown", 0) * 1000;
		String rmbStr = getString(R.string.str_rmb);
		String amountStr = DecimalUtils.formatValue(orderAmount);
		amountText.setText(rmbStr + amountStr);
		// Ticks once per second to refresh the minute and second fields.
		countDownTimer = new PayCountdownTimer(payCountDown, 1000);
		countDownTimer.start();
	}

	/**
	 * initViews:绑定视图
	 */
	public void initViews() {
		wxApi = WXAPIFactory.createWXAPI(this, "");
		wxApi.registerApp("");
		countdownLayout = (LinearLayout) findViewById(R.id.ll_pay_countdown);
		minuteText = (TextView) findViewById(R.id.tv_minute);
		secondText = (TextView) findViewById(R.id.tv_second);
		amountText = (TextView) findViewById(R.id.tv_pay_amount);
		alipayLayout = (RelativeLayout) findViewById(R.id.rl_pay_alipay);
		wxLayout = (RelativeLayout) findViewById(R.id.rl_pay_wx);
		alipayLayout.setOnClickListener(clickListener);
		wxLayout.setOnClickListener(clickListener);
		titleBar = new TitleBar(this, clickListener);
		titleBar.setTitle(R.string.order_payment);
		// Both payers receive the handler, so their outcomes come back as handler messages.
		alipayHandler = new AlipayPayer(this, handler);
		wxPayHandler = new WxPayer(this, handler);
	}

	/**
	 * 隐藏loading并重置请求标记
	 */
	public void hideLoading() {
		// 隐藏Loading~
		loadingDialog.dismiss();
		// 修改请求标志，以提交下次请求
		if (payResponse != null) {
			// Reopens startPay for the next tap; if payResponse is null, the flag is left as it
			// is.
			payResponse.setRequestCallBack(true);
		}
	}

	/**
	 * 跳转至支付成功界面
	 */
	public void goToPaySuccess() {
		Intent intent = new Intent();
		intent.setClass(this,OrderPaySuccessActivity.class);
		// Copies all of this intent's extras, including "orderId", which the success screen reads.
		intent.putExtras(this.getIntent());
		this.startActivity(intent);
		this.finish();
	}

	/**
	 * 返回确认后的回调
	 */
	public void onBackCancel() {

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_train_pay);

		// The dialogs are built before initViews and initData because handler messages, onKeyDown
		// and the timer all use them.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);

		// 支付超时时弹出的dialog
		timeoutDialog = new MessageDialog(this, "", "");
		// Cannot be dismissed with back, so the user must choose a button after timeout.
		timeoutDialog.setCancelable(false);
		// 点击确定时不消失
		timeoutDialog.setKeepOnConfirm(true);

		backDialog = new MessageDialog(this, "", "");
		backDialog.setConfirmText(getString(R.string.order_go_back));
		backDialog.setCancelText(getString(R.string.order_continue_pay));

		// Paired with removeListener in onDestroy so the registry stops delivering events to a
		// destroyed activity.
		CallbackRegistry.getInstance().addListener(payResultListener);
		
		initViews();
		initData();

	}



	@Override
	protected void onDestroy() {
		CallbackRegistry.getInstance().removeListener(payResultListener);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean response = false;
		//拦截返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key opens the confirm dialog only while the timeout dialog is hidden; the
			// method returns false in both cases.
			if (!timeoutDialog.isShowing()) {
				showBackConfirm();
			}
			response = false;
		} else {
			response = super.onKeyDown(keyCode, event);
		}
		return response;
	}

}
