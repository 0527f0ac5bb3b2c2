/*
 * Implements the two payment calls, fetching payment info and querying pay status, each as a POST
 * to a fixed endpoint under the train/pay path. Both go through the shared post helper, so results
 * arrive asynchronously at the caller's handler under the codes the caller passed.
 */
package com.obveza.store.trainticket.pay.proxy;

import com.obveza.store.trainticket.pay.service.PaymentService;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * PaymentService 的实现：每个方法对应火车票支付接口（train/pay 路径）的一个地址，经 HttpClient 发送。
 */
public class PaymentServiceImpl implements PaymentService {

	/**
	 * Works like the other API classes: the request builds the final URL with "0", and
	 * HttpClient's post2 sends it.
	 */
	private void post(String url, ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type) {
		url = request.buildUrl(url, "0");
		HttpClient.getInstance().post2(url, handler, request, what, requestCode, type);
	}

	@Override
	public void requestPayment(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type) {
		post("https://api.mall.example/train/pay/V1.2.0/getPayInfo", handler, request, what, requestCode, type);
	}

	@Override
	public void queryPayStatus(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type) {
		post("https://api.mall.example/train/pay/V1.2.0/queryPayStatus", handler, request, what, requestCode, type);
	}
}
