/*
 * Gathers in one bean what order confirmation needs: address, timing, delivery method, the goods,
 * coupon and discount lists, totals, shop identity and flags. Every property is a String except
 * hasInvoice, which is a boolean, and the four lists. Getters and setters store and return values
 * without copying or checking, so unset references read null and hasInvoice reads false until it
 * is set.
 */
package com.obveza.store.seller.cloudstore.vo;

import java.io.Serializable;
import java.util.List;

public class ConfirmOrderAllDataVo implements Serializable {

	// 订单地址
	private String address;
	// 下单时间
	private String currentTime;
	// 默认订单传输方式
	private String deliverMethod;
	// 订单送达时间
	private String deliverTime;
	// 优惠券列表
	private List<CouponDetailVo> couponList;

	/**
	 * startTime and endTime are separate text values; nothing here checks that either parses as a
	 * time or that one comes before the other.
	 */
	private String startTime;
	private String endTime;

	// 地址id
	private String addressId;

	// 商品列表
	private List<ConfirmOrderProductDetailsVo> goodsList;

	// 打折列表
	private List<DiscountDetailsVo> discountList;

	/**
	 * The totals are text set by the caller, not computed from goodsList, so nothing keeps them in
	 * step with the list when it changes.
	 */
	private String totalOrderNum;
	
	private String totalOrderPrice;

	private String shopId;
	private String shopName;
	
	/**
	 * This is the only primitive field. Its getter is named isHasInvoice, so tools that follow
	 * bean naming expose the property as hasInvoice.
	 */
	private boolean hasInvoice;
	
	/**
	 * Uses the same element type as discountList but is a separate reference; setting one list
	 * does not touch the other.
	 */
	private List<DiscountDetailsVo> fullSubtractList;
	
	// 店铺是否休息
	private String isRest;

	// 来自购物车或者立即购买
	private String fromType;
	
	private String isCheckTime;
	
	/**
	 * The extra fee is text like the totals and is not added into totalOrderPrice by this class.
	 */
	private String extraOrderFee;
	

	public String getAddress() {
		return address;
	}

	public String getAddressId() {
		return addressId;
	}

	public List<CouponDetailVo> getCouponList() {
		return couponList;
	}

	public String getCurrentTime() {
		return currentTime;
	}

	public String getDeliverMethod() {
		return deliverMethod;
	}

	public String getDeliverTime() {
		return deliverTime;
	}

	public List<DiscountDetailsVo> getDiscountList() {
		return discountList;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getExtraOrderFee() {
		return extraOrderFee;
	}

	public String getFromType() {
		return fromType;
	}

	public List<DiscountDetailsVo> getFullSubtractList() {
		return fullSubtractList;
	}

	public List<ConfirmOrderProductDetailsVo> getGoodsList() {
		return goodsList;
	}

	public String getIsCheckTime() {
		return isCheckTime;
	}

	public String getIsRest() {
		return isRest;
	}

	public String getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getTotalOrderNum() {
		return totalOrderNum;
	}

	public String getTotalOrderPrice() {
		return totalOrderPrice;
	}

	public boolean isHasInvoice() {
		return hasInvoice;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	/**
	 * Lists are stored and returned as the same reference the caller passed, so later changes to
	 * that list show through this object.
	 */
	public void setCouponList(List<CouponDetailVo> couponList) {
		this.couponList = couponList;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	public void setDeliverMethod(String deliverMethod) {
		this.deliverMethod = deliverMethod;
	}

	public void setDeliverTime(String deliverTime) {
		this.deliverTime = deliverTime;
	}

	public void setDiscountList(List<DiscountDetailsVo> discountList) {
		this.discountList = discountList;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setExtraOrderFee(String extraOrderFee) {
		this.extraOrderFee = extraOrderFee;
	}

	public void setFromType(String fromType) {
		this.fromType = fromType;
	}

	public void setFullSubtractList(List<DiscountDetailsVo> fullSubtractList) {
		this.fullSubtractList = fullSubtractList;
	}

	public void setGoodsList(List<ConfirmOrderProductDetailsVo> goodsList) {
		this.goodsList = goodsList;
	}

	public void setHasInvoice(boolean hasInvoice) {
		this.hasInvoice = hasInvoice;
	}

	public void setIsCheckTime(String isCheckTime) {
		this.isCheckTime = isCheckTime;
	}

	public void setIsRest(String isRest) {
		this.isRest = isRest;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setTotalOrderNum(String totalOrderNum) {
		this.totalOrderNum = totalOrderNum;
	}

	public void setTotalOrderPrice(String totalOrderPrice) {
		this.totalOrderPrice = totalOrderPrice;
	}
	
	

}
