/*
 * Holds an order's remaining pay time as a long, together with its trade number.
 */
package com.obveza.store.seller.my.order.vo;

/** 订单剩余支付时间 */
public class OrderPayTime {
	private long remainTime;
	private String tradeNum;

	public long getRemainTime() {
		return remainTime;
	}

	public String getTradeNum() {
		return tradeNum;
	}
}
