/*
 * Holds one transaction record, with its amounts, numbers and times kept as strings. It is
 * Serializable, so a record can be passed whole.
 */
package com.obveza.store.seller.my.balance.vo;

import java.io.Serializable;

/** 交易记录 */
public class OrderTransactVo implements Serializable {
	private String createTime;
	/**
	 * month is the only field with a setter, so it is the only value that can change after the
	 * record is filled.
	 */
	private String month;
	private String serviceNo;
	private String payTypeValue;
	private String tradeNum;
	/**
	 * amount is a string, so any arithmetic needs parsing first.
	 */
	private String amount;
	private String serviceType;
	private String title;
	private String payType;

	public String getCreateTime() {
		return createTime;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getServiceNo() {
		return serviceNo;
	}

	public String getPayTypeValue() {
		return payTypeValue;
	}

	public String getTradeNum() {
		return tradeNum;
	}

	public String getAmount() {
		return amount;
	}

	public String getServiceType() {
		return serviceType;
	}

	public String getTitle() {
		return title;
	}

	public String getPayType() {
		return payType;
	}
}
