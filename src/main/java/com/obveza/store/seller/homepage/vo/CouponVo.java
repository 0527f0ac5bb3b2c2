/*
 * Holds a coupon's face value as a read-only int.
 */
package com.obveza.store.seller.homepage.vo;

/** 优惠券 */
public class CouponVo {
	private int faceValue;

	public int getFaceValue() {
		return faceValue;
	}
}
