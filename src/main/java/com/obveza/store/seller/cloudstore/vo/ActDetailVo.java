/*
 * Holds one activity's details as six String properties, each with a getter and setter that pass
 * the value through untouched; every field reads null until it is set.
 */
package com.obveza.store.seller.cloudstore.vo;

import java.io.Serializable;

public class ActDetailVo implements Serializable {
	
	private String actContent;
	/**
	 * The price is kept as text, so callers must parse it before any arithmetic; a null or
	 * non-numeric value reaches them unchanged.
	 */
	private String actPrice;
	private String couponType;
	private String discountType;
	private String fullDownType;
	private String id;
	
	public String getActContent() {
		return actContent;
	}
	public String getActPrice() {
		return actPrice;
	}
	public String getCouponType() {
		return couponType;
	}
	public String getDiscountType() {
		return discountType;
	}
	public String getFullDownType() {
		return fullDownType;
	}
	public String getId() {
		return id;
	}
	public void setActContent(String actContent) {
		this.actContent = actContent;
	}
	public void setActPrice(String actPrice) {
		this.actPrice = actPrice;
	}
	public void setCouponType(String couponType) {
		this.couponType = couponType;
	}
	public void setDiscountType(String discountType) {
		this.discountType = discountType;
	}
	public void setFullDownType(String fullDownType) {
		this.fullDownType = fullDownType;
	}
	public void setId(String id) {
		this.id = id;
	}
	


}
