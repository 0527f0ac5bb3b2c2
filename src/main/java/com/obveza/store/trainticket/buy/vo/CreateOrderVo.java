/*
 * Serializable result of train order creation; it exposes only the order id.
 */
package com.obveza.store.trainticket.buy.vo;

import java.io.Serializable;

/** 火车票下单结果 */
public class CreateOrderVo implements Serializable {
	private String orderId;

	public String getOrderId() {
		return orderId;
	}
}
