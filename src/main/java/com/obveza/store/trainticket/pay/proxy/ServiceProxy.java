/*
 * Lazily creates one PaymentServiceImpl on the first getPaymentService call and returns that same
 * instance on every later call.
 */
package com.obveza.store.trainticket.pay.proxy;

import com.obveza.store.trainticket.pay.service.PaymentService;

/**
 * 提供火车票支付接口的唯一实例
 */
public class ServiceProxy {

	private static PaymentService paymentService;

	public static PaymentService getPaymentService() {
		if (paymentService == null) {
			paymentService = new PaymentServiceImpl();
		}
		return paymentService;
	}
}
