/*
 * Sends the train-ticket requests declared by TicketService. Each public method pairs one fixed
 * endpoint with the caller's handler, request, message codes and result type, then passes them to
 * the private post helper. No state is kept between calls, so the methods can be called in any
 * order. Every reply arrives asynchronously through the handler; nothing is returned.
 */
package com.obveza.store.trainticket.buy.impl;

import com.obveza.store.trainticket.buy.service.TicketService;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * TicketService 的实现：每个方法对应火车票接口（train 路径）的一个地址，经 HttpClient 发送。
 */
public class TicketServiceImpl implements TicketService {

	/**
	 * Every endpoint goes through this helper. The request rewrites the endpoint into its final
	 * URL with buildUrl, and only that rewritten URL goes to the shared HttpClient instance's
	 * post2, together with the unchanged what, requestCode and type.
	 */
	private void post(String url, ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type) {
		url = request.buildUrl(url, "0");
		HttpClient.getInstance().post2(url, handler, request, what, requestCode, type);
	}

	@Override
	public void findTickets(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type) {
		post("https://api.mall.example/train/ticket/V1.2.0/findTickets", handler, request, what, requestCode, type);
	}

	@Override
	public void queryPassStations(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type) {
		post("https://api.mall.example/train/ticket/V1.2.0/queryPassStations", handler, request, what, requestCode, type);
	}

	@Override
	public void getPresellDays(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type) {
		post("https://api.mall.example/train/ticket/V1.2.0/getPresellDays", handler, request, what, requestCode, type);
	}

	@Override
	public void getInsuranceList(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type) {
		// Unlike the three lookups above, insurance and order creation use their own insure and
		// order path segments instead of the ticket segment.
		post("https://api.mall.example/train/insure/V1.2.0/getInsuranceList", handler, request, what, requestCode, type);
	}

	@Override
	public void createOrder(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type) {
		post("https://api.mall.example/train/order/V1.2.0/createTrainOrder", handler, request, what, requestCode, type);
	}
}
