/*
 * Holds one pin-money use record: a date, the amount used and an order amount, all kept as
 * strings.
 */
package com.obveza.store.seller.my.pinmoney.vo;

/** 零钱使用记录 */
public class UseRecordVo {
	private String date;
	private String amount;
	private String orderAmount;

	public String getDate() {
		return date;
	}

	public String getAmount() {
		return amount;
	}

	public String getOrderAmount() {
		return orderAmount;
	}
}
