/*
 * Describes one phone recharge order: status, ids, goods name, phone, amounts, type, pay type,
 * time, refund status and a prompt text. Only status has a setter.
 */
package com.obveza.store.seller.my.order.vo;

/** 充值订单 */
public class RechargeOrderVo {
	/**
	 * status can be overwritten after the order is filled, but refundsStatus is a separate field
	 * that stays read-only.
	 */
	private String status;
	private String orderId;
	private String orderNo;
	private String goodsName;
	private String rechargePhone;
	/**
	 * actualAmount and preferentialPrice are strings, so callers must parse them before any
	 * arithmetic.
	 */
	private String actualAmount;
	private String preferentialPrice;
	private String orderType;
	private String payType;
	private String createTime;
	private String refundsStatus;
	private String friendlyPrompt;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getRechargePhone() {
		return rechargePhone;
	}

	public String getActualAmount() {
		return actualAmount;
	}

	public String getPreferentialPrice() {
		return preferentialPrice;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getPayType() {
		return payType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getRefundsStatus() {
		return refundsStatus;
	}

	public String getFriendlyPrompt() {
		return friendlyPrompt;
	}
}
