/*
 * Holds the two string fields the server returns for an Alipay payment; AlipayPayer passes
 * getAlipay() unchanged to the SDK.
 */
package com.obveza.store.seller.pay.vo;

/**
 * 支付宝支付
 */

public class AlipayPaymentVo {
	private String paperNo;
	private String alipay;

	public String getPaperNo() {
		return paperNo;
	}

	public void setPaperNo(String paperNo) {
		this.paperNo = paperNo;
	}

	public String getAlipay() {
		return alipay;
	}

	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}

}
