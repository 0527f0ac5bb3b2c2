/*
 * Holds the order id, trade number and order price, as strings, returned after a recharge order is
 * placed.
 */
package com.obveza.store.seller.home.recharge.vo;

/** 充值下单结果 */
public class RechargeResultVo {
	private String orderId;
	private String tradeNum;
	private String orderPrice;

	public String getOrderId() {
		return orderId;
	}

	public String getTradeNum() {
		return tradeNum;
	}

	public String getOrderPrice() {
		return orderPrice;
	}
}
