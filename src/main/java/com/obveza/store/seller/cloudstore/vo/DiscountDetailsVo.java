/*
 * Holds one activity as strings, read through getters only. It shares id, arrive, indate,
 * usableRange, type and activityItemId with CouponDetailVo, and its amounts fullSubtractPrice and
 * discountPrice must be parsed before use.
 */
package com.obveza.store.seller.cloudstore.vo;

import java.io.Serializable;

/** 满减、折扣活动 */
public class DiscountDetailsVo implements Serializable {
	private String usableRange;
	private String activityItemId;
	private String arrive;
	private String indate;
	private String id;
	private String fullSubtractPrice;
	private String type;
	private String discountPrice;

	public String getUsableRange() {
		return usableRange;
	}

	public String getActivityItemId() {
		return activityItemId;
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

	public String getFullSubtractPrice() {
		return fullSubtractPrice;
	}

	public String getType() {
		return type;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}
}
