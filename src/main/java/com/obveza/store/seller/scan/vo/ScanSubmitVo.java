/*
 * Read-only result of placing a scan-to-buy order: price, order number, trade number and order id
 * as text, plus limitTime held as a long.
 */
package com.obveza.store.seller.scan.vo;

/** 扫码购下单结果 */
public class ScanSubmitVo {
	private String orderPrice;
	private String orderNo;
	private String tradeNum;
	private long limitTime;
	private String orderId;

	public String getOrderPrice() {
		return orderPrice;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getTradeNum() {
		return tradeNum;
	}

	public long getLimitTime() {
		return limitTime;
	}

	public String getOrderId() {
		return orderId;
	}
}
