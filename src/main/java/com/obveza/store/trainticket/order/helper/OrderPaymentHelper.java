/*
 * Asks the server how many seconds are left to pay an order and hands that number to a
 * PaymentCallback. startPayment builds a JSON body with the user id and order id, shows a loading
 * dialog and posts the request. The reply comes back to a handler owned by this class, which hides
 * the dialog, stores the parsed result and fires the callback on success. The request-callback
 * flag on payTimeResult doubles as a busy guard, so a call made while a request is pending is
 * ignored.
 */
package com.obveza.store.trainticket.order.helper;

import android.app.Activity;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.trainticket.order.api.OrderApiClient;
import com.obveza.store.trainticket.order.factory.OrderApiFactory;
import com.obveza.store.trainticket.order.vo.OrderVo;
import com.obveza.store.trainticket.order.vo.PayTimeVo;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.UserDataProvider;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.trainticket.R;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 去支付前向服务器获取订单的剩余支付时间（秒），取得后交给 PaymentCallback。
 */
public class OrderPaymentHelper {

	private Activity activity;

	private ActivityHandler handler;

	private LoadingDialog progressDialog;

	private OrderApiClient orderApi = OrderApiFactory.create();

	/** 支付时间结果，requestCallBack 为 false 时请求尚未返回 */
	private BaseVo<PayTimeVo> payTimeResult = new BaseVo<PayTimeVo>();

	private UserDataProvider userManager;

	/**
	 * Holds the callback from the latest accepted startPayment call; it is replaced only when a
	 * new request is actually sent.
	 */
	private PaymentCallback callback;

	public OrderPaymentHelper(Activity activity) {
		this.activity = activity;
		progressDialog = new LoadingDialog(activity);
		userManager = new UserDataProvider(activity);
		createHandler();
	}

	private void createHandler() {
		handler = new ActivityHandler(activity) {

			@Override
			public void handleMessage(Message msg) {
				// Messages that arrive after the activity is gone or finishing are dropped, so no
				// dialog or toast touches a dead screen.
				if (activityRef.get() == null || activity.isFinishing()) {
					return;
				}
				switch (msg.what) {
				// These codes must match the what and requestCode passed to getPayTime in
				// startPayment.
				case 3145733: // 获取支付时间成功
					hideLoading();
					parsePayTimeResult(msg.obj);
					handlePayTimeResult();
					break;
				case 3145734: // 获取支付时间失败
					hideLoading();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 获取订单的剩余支付时间，成功时回调 callback
	 * 
	 * @param order 待支付的订单
	 * @param callback 取得剩余支付时间后的回调
	 */
	public void startPayment(OrderVo order, PaymentCallback callback) {
		// A request is sent only when none is pending. hideLoading sets the flag back to true, and
		// a null result from an unparseable earlier reply also lets a new request through.
		if (payTimeResult == null || payTimeResult.isRequestCallBack()) {
			this.callback = callback;
			JsonRequest request = new JsonRequest(activity);
			JSONObject data = new JSONObject();
			try {
				data.put("userId", userManager.getUserId());
				data.put("orderId", order.getId());
			} catch (JSONException e) {
				// If putting a value fails, the error is printed and the request still goes out
				// with whatever was already added.
				e.printStackTrace();
			}
			request.setJsonObject(data);
			if (payTimeResult != null) {
				// Marking the result as pending here blocks further calls until a success or
				// failure message reaches hideLoading.
				payTimeResult.setRequestCallBack(false);
			}
			progressDialog.show();
			// The anonymous TypeToken subclass keeps the generic type BaseVo<PayTimeVo> at run
			// time so the reply can be parsed into it.
			Type type = new TypeToken<BaseVo<PayTimeVo>>() {
			}.getType();
			orderApi.getPayTime(handler, request, 3145733, 3145734, type);
		}
	}

	/**
	 * Runs for both success and failure messages, so the pending flag set in startPayment is
	 * cleared either way.
	 */
	private void hideLoading() {
		progressDialog.dismiss();
		if (payTimeResult != null) {
			payTimeResult.setRequestCallBack(true);
		}
	}

	@SuppressWarnings("unchecked")
	private void parsePayTimeResult(Object result) {
		// Anything that is not a BaseVo, including null, leaves payTimeResult null. That makes
		// handlePayTimeResult do nothing and lets the next startPayment through.
		if (result != null && result instanceof BaseVo<?>) {
			payTimeResult = (BaseVo<PayTimeVo>) result;
		} else {
			payTimeResult = null;
		}
	}

	private void handlePayTimeResult() {
		if (payTimeResult != null) {
			// The callback fires only when the code is "0", data is present and a callback was
			// given. For example, a reply with code "0" and 900 seconds calls
			// onAmountSelected(900).
			if ("0".equals(payTimeResult.getCode()) && payTimeResult.getData() != null && callback != null) {
				callback.onAmountSelected(payTimeResult.getData().getSeconds());
			}
			// Every parsed reply, success included, reaches ToastUtils with its code, a fallback
			// text and the server message; ToastUtils decides what to show.
			String failText = activity.getString(R.string.get_payment_info_fail);
			ToastUtils.showResultToastQuietly(activity, payTimeResult.getCode(), failText, payTimeResult.getMessage());
		}
	}

	public interface PaymentCallback {

		/**
		 * @param seconds 订单的剩余支付时间（秒）
		 */
		void onAmountSelected(long seconds);
	}
}
