/*
 * Describes one consume code of an order: its id, code, status, consume and refund times and
 * price, all as strings, plus a boolean selection mark. Only the selection mark is an int-free
 * primitive; the other fields start null.
 */
package com.obveza.store.seller.my.order.vo;

import java.io.Serializable;

public class ConsumerCodeVo implements Serializable {
	private String consumeId;
	private String consumeCode;

	/**
	 * 状态
	 */
	private String consumeStatus;
	/**
	 * 消费时间
	 */
	private String consumeTime;
	/**
	 * The price is text, so totals over several codes must parse each value.
	 */
	private String consumePrice;
	/**
	 * With isChecked() and setChecked(), JavaBeans conventions name this property "checked", not
	 * "isChecked".
	 */
	private boolean isChecked;
	private String refundTime;
	public String getConsumeId() {
		return consumeId;
	}

	public void setConsumeId(String consumeId) {
		this.consumeId = consumeId;
	}

	public String getConsumeCode() {
		return consumeCode;
	}

	public void setConsumeCode(String consumeCode) {
		this.consumeCode = consumeCode;
	}

	public String getConsumeStatus() {
		return consumeStatus;
	}

	public void setConsumeStatus(String consumeStatus) {
		this.consumeStatus = consumeStatus;
	}

	public String getConsumeTime() {
		return consumeTime;
	}

	public void setConsumeTime(String consumeTime) {
		this.consumeTime = consumeTime;
	}

	public String getConsumePrice() {
		return consumePrice;
	}

	public void setConsumePrice(String consumePrice) {
		this.consumePrice = consumePrice;
	}

	/**
	 * Returns false for a code that has never been marked.
	 */
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getRefundTime() {
		return refundTime;
	}

	public void setRefundTime(String refundTime) {
		this.refundTime = refundTime;
	}
	
}
