/*
 * Lazily builds a single OrderApiClientImpl on first use; create and getInstance both return that
 * same object from then on.
 */
package com.obveza.store.trainticket.order.factory;

import com.obveza.store.trainticket.order.api.OrderApiClient;

/**
 * 提供火车票订单接口的唯一实例
 */
public class OrderApiFactory {

	private static OrderApiClient orderApi;

	public static OrderApiClient create() {
		if (orderApi == null) {
			orderApi = new OrderApiClientImpl();
		}
		return orderApi;
	}

	public static OrderApiClient getInstance() {
		return create();
	}
}
