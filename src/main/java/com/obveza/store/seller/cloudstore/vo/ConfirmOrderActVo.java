/*
 * Holds one offer that can be chosen when confirming an order, whatever its kind, as plain
 * strings. Its fields cover those of CouponDetailVo (recordId, couponId, couponPrice, couponsType)
 * and of DiscountDetailsVo (fullSubtractPrice, discountPrice), plus the fields both share, such as
 * id, arrive, indate, usableRange and type. It adds activityType, actId, showFlag,
 * preferentialType and useType. Unlike those two classes it has setters, so values from either
 * kind can be copied into one object.
 */
package com.obveza.store.seller.cloudstore.vo;

import java.io.Serializable;

/** 确认订单可选的优惠（优惠券、满减、折扣） */
public class ConfirmOrderActVo implements Serializable {
	private String activityType;
	private String recordId;
	private String activityItemId;
	private String actId;
	/**
	 * Amounts are strings: couponPrice, fullSubtractPrice and discountPrice must be parsed before
	 * any arithmetic, and are null if never set.
	 */
	private String couponPrice;
	private String arrive;
	private String fullSubtractPrice;
	private String discountPrice;
	private String id;
	private String couponsType;
	private String showFlag;
	private String preferentialType;
	private String usableRange;
	private String useType;
	/**
	 * indate and arrive are also kept as raw strings; nothing here parses or checks them.
	 */
	private String indate;
	private String type;
	private String couponId;

	/**
	 * Every accessor below stores or returns its value as is, with no conversion or validation.
	 */
	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getActivityItemId() {
		return activityItemId;
	}

	public void setActivityItemId(String activityItemId) {
		this.activityItemId = activityItemId;
	}

	public String getActId() {
		return actId;
	}

	public void setActId(String actId) {
		this.actId = actId;
	}

	public String getCouponPrice() {
		return couponPrice;
	}

	public void setCouponPrice(String couponPrice) {
		this.couponPrice = couponPrice;
	}

	public String getArrive() {
		return arrive;
	}

	public void setArrive(String arrive) {
		this.arrive = arrive;
	}

	public String getFullSubtractPrice() {
		return fullSubtractPrice;
	}

	public void setFullSubtractPrice(String fullSubtractPrice) {
		this.fullSubtractPrice = fullSubtractPrice;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCouponsType() {
		return couponsType;
	}

	public void setCouponsType(String couponsType) {
		this.couponsType = couponsType;
	}

	public String getShowFlag() {
		return showFlag;
	}

	public void setShowFlag(String showFlag) {
		this.showFlag = showFlag;
	}

	public String getPreferentialType() {
		return preferentialType;
	}

	public void setPreferentialType(String preferentialType) {
		this.preferentialType = preferentialType;
	}

	public String getUsableRange() {
		return usableRange;
	}

	public void setUsableRange(String usableRange) {
		this.usableRange = usableRange;
	}

	public String getUseType() {
		return useType;
	}

	public void setUseType(String useType) {
		this.useType = useType;
	}

	public String getIndate() {
		return indate;
	}

	public void setIndate(String indate) {
		this.indate = indate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}
}
