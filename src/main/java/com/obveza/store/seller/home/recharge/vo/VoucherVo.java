/*
 * Describes one voucher that can be attached to a call-credit package, carrying ids, price,
 * validity and arrival text. It is Serializable, so it can travel in a Bundle or Intent extra.
 */
package com.obveza.store.seller.home.recharge.vo;

import java.io.Serializable;

/** 充值代金券 */
public class VoucherVo implements Serializable {
	private String recordId;
	/**
	 * checked is the only mutable field.
	 */
	private boolean checked;
	private String arrive;
	private String couponPrice;
	private String indate;
	private String couponId;
	private String activityId;

	public String getRecordId() {
		return recordId;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getArrive() {
		return arrive;
	}

	public String getCouponPrice() {
		return couponPrice;
	}

	public String getIndate() {
		return indate;
	}

	public String getCouponId() {
		return couponId;
	}

	public String getActivityId() {
		return activityId;
	}
}
