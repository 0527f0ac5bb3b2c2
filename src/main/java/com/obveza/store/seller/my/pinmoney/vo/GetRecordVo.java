/*
 * Holds one pin-money gain record: a date and an amount, both kept as strings.
 */
package com.obveza.store.seller.my.pinmoney.vo;

/** 零钱获取记录 */
public class GetRecordVo {
	private String date;
	private String amount;

	public String getDate() {
		return date;
	}

	public String getAmount() {
		return amount;
	}
}
