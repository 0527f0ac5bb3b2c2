/*
 * Implements the train order requests by pairing each method with one fixed endpoint under the
 * train/order path and passing everything else to one shared post helper. Callers supply the
 * handler, the request body, the success code (what), the failure code (requestCode) and the type
 * used to parse the reply. This class neither reads nor changes those values.
 */
package com.obveza.store.trainticket.order.factory;

import com.obveza.store.trainticket.order.api.OrderApiClient;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * OrderApiClient 的实现：每个方法对应火车票订单接口（train/order 路径）的一个地址，经 HttpClient 发送。
 */
public class OrderApiClientImpl implements OrderApiClient {

	/**
	 * Every endpoint goes through here, so the final URL is always built by the request's buildUrl
	 * with the same second argument "0" before HttpClient's post2 sends it. The reply reaches the
	 * handler later as a message, not as a return value.
	 */
	private void post(String url, ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type) {
		url = request.buildUrl(url, "0");
		HttpClient.getInstance().post2(url, handler, request, what, requestCode, type);
	}

	@Override
	public void sendRequest(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type) {
		// Despite its generic name, sendRequest posts to the order list endpoint, so trace it by
		// endpoint rather than by name.
		post("https://api.mall.example/train/order/V1.2.0/getTrainOrderList", handler, request, what, requestCode, type);
	}

	@Override
	public void getOrderDetails(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type) {
		post("https://api.mall.example/train/order/V1.2.0/getTrainOrderDetail", handler, request, what, requestCode, type);
	}

	@Override
	public void getPayTime(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type) {
		post("https://api.mall.example/train/order/V1.2.0/getPayTime", handler, request, what, requestCode, type);
	}

	@Override
	public void queryFee(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type) {
		post("https://api.mall.example/train/order/V1.2.0/queryRefundFee", handler, request, what, requestCode, type);
	}

	@Override
	public void submitRefund(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type) {
		post("https://api.mall.example/train/order/V1.2.0/applyRefundTicket", handler, request, what, requestCode, type);
	}

	@Override
	public void getRefundProgress(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type) {
		post("https://api.mall.example/train/order/V1.2.0/getRefundProgress", handler, request, what, requestCode, type);
	}
}
