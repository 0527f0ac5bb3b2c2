/*
 * Serializable holder for a product's activity data: an activity id, a pay method and a store type
 * as strings, two coupon lists that share one element type, and two discount lists that share
 * another. The accessors only store and return references, with no copying and no empty defaults,
 * so any list may be null until it is set.
 */
package com.obveza.store.seller.cloudstore.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 商品活动信息
 */
public class ActAllVo implements Serializable{
	
	private String actId;
	
	private String payMethod;
	
	/**	 商品优惠券列表
	 */
	private List<CouponDetailVo> couponList;

	/**	运费券列表
	 */
	private List<CouponDetailVo> freightList;
	
	private List<DiscountDetailsVo> discountList;
	
	/**
	 * Kept apart from discountList even though it has the same element type, so callers pick the
	 * list by its field rather than by its element class.
	 */
	private List<DiscountDetailsVo> fullSubtractList;
	
	private String storeType;
	

	public String getStoreType() {
		return storeType;
	}

	public void setStoreType(String storeType) {
		this.storeType = storeType;
	}

	public String getActId() {
		return actId;
	}

	public void setActId(String actId) {
		this.actId = actId;
	}

	public String getPayMethod() {
		return payMethod;
	}

	
	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}

	public List<CouponDetailVo> getCouponList() {
		return couponList;
	}

	
	public List<CouponDetailVo> getFreightList() {
		return freightList;
	}

	public void setFreightList(List<CouponDetailVo> freightList) {
		this.freightList = freightList;
	}

	public void setCouponList(List<CouponDetailVo> couponList) {
		this.couponList = couponList;
	}

	
	public List<DiscountDetailsVo> getDiscountList() {
		return discountList;
	}

	
	public void setDiscountList(List<DiscountDetailsVo> discountList) {
		this.discountList = discountList;
	}

	public List<DiscountDetailsVo> getFullSubtractList() {
		return fullSubtractList;
	}

	public void setFullSubtractList(List<DiscountDetailsVo> fullSubtractList) {
		this.fullSubtractList = fullSubtractList;
	}
	
}
