/*
 * Holds one coupon as strings with getters only, so its fields stay null unless reflection or
 * deserialization fills them. couponPrice is a string amount and must be parsed before arithmetic;
 * ConfirmOrderActVo has fields of the same names.
 */
package com.obveza.store.seller.cloudstore.vo;

import java.io.Serializable;

/** 优惠券 */
public class CouponDetailVo implements Serializable {
	private String usableRange;
	private String recordId;
	private String arrive;
	private String indate;
	private String id;
	private String couponsType;
	private String activityItemId;
	private String couponId;
	private String couponPrice;
	private String type;

	public String getUsableRange() {
		return usableRange;
	}

	public String getRecordId() {
		return recordId;
	}

	public String getArrive() {
		return arrive;
	}

	public String getIndate() {
		return indate;
	}

	public String getId() {
		return id;
	}

	public String getCouponsType() {
		return couponsType;
	}

	public String getActivityItemId() {
		return activityItemId;
	}

	public String getCouponId() {
		return couponId;
	}

	public String getCouponPrice() {
		return couponPrice;
	}

	public String getType() {
		return type;
	}
}
