/*
 * Wraps the Alipay SDK for one payment step: pay takes the order string from an AlipayPaymentVo,
 * runs AuthTask.authV2 on a new thread and posts the returned result map to the caller's
 * ActivityHandler as a Message with what = 1. Every call uses the activity and handler given to
 * the constructor.
 */
package com.obveza.store.seller.pay.payment;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.AuthTask;
import com.obveza.store.seller.pay.vo.AlipayPaymentVo;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;

import java.util.Map;

/**
 * 支付宝开发包的封装
 */
public class AlipayPayer {

	private Activity activity;
	private ActivityHandler handler;

	public AlipayPayer(Activity activity, ActivityHandler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * 调用支付宝SDK，结果通过 handler 发送（what = 1）
	 * 
	 * @param vo
	 */
	public void pay(AlipayPaymentVo vo) {

		// A null vo starts no thread and posts nothing, so the handler never hears back.
		if (vo != null) {

			final String orderInfo = vo.getAlipay();
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					// 向支付宝发起授权请求
					AuthTask authTask = new AuthTask(activity);
			        Map<String, String> result = authTask.authV2(orderInfo, true);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = result;
					// 向主线程发送结果
					handler.sendMessage(msg);
				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}

}
