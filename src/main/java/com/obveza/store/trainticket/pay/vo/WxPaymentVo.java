package com.obveza.store.trainticket.pay.vo;

/** 微信支付 */
public class WxPaymentVo {
	private String appId;
	private String partnerId;
	private String prepayId;
	private String packages;
	private String nonceStr;
	private String timeStamp;
	private String sign;

	public String getAppId() {
		return appId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getPackages() {
		return packages;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getSign() {
		return sign;
	}
}
