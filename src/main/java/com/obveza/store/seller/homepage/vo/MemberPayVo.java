/*
 * Holds the result of placing a membership card order: order id and number, trade number, price,
 * and a limit time as a long.
 */
package com.obveza.store.seller.homepage.vo;

/** 会员卡购买下单结果 */
public class MemberPayVo {
	private String orderId;
	private String orderPrice;
	private long limitTime;
	private String tradeNum;
	private String orderNo;

	public String getOrderId() {
		return orderId;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public long getLimitTime() {
		return limitTime;
	}

	public String getTradeNum() {
		return tradeNum;
	}

	public String getOrderNo() {
		return orderNo;
	}
}
