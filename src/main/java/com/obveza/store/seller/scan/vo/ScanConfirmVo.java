/*
 * A serializable data holder for a scan checkout confirmation. It carries the goods list, money
 * amounts, coupons, the best online offer and order identifiers. It has no logic of its own, and
 * each getter and setter just reads or writes one field. Money values are kept as strings, so
 * nothing here parses or rounds them. Callers must do any arithmetic after converting them
 * themselves.
 */
package com.obveza.store.seller.scan.vo;

import com.obveza.store.seller.cloudstore.vo.ConfirmOrderActVo;
import com.obveza.store.seller.cloudstore.vo.CouponDetailVo;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization only succeeds if the GoodsVo, ConfirmOrderActVo and CouponDetailVo instances
 * and the list implementations held here are themselves serializable. Otherwise writing the object
 * throws NotSerializableException.
 */
public class ScanConfirmVo implements Serializable {
	
	private String branchId;
	
	/**
	 * Null until setList is called. The setter stores the caller's list reference as is.
	 */
	private List<GoodsVo> list;

	private String totalAmount;

	private String saleAmount;

	private String discountAmount;

	private String subZeroAmount;

	private String paymentAmount;

	/**
	 * The only numeric field. It reads as 0 when it was never set, unlike the string fields, which
	 * read as null.
	 */
	private long limitTime;

	private String tradeNum;
	
	private String allowDiscountsAmount;

    private String orderId;

    private String pinMoneyAmount;
    
    /**
     * A single offer object, in contrast to couponList, which holds several coupons.
     */
    private ConfirmOrderActVo maxFavourOnline;
    
    private List<CouponDetailVo> couponList;
    
    private String canDiscountAmount;
    
    private String orderNo;
    
    private String serialNum;
    
    private String platDiscountAmount;
    

    
	public String getBranchId() {
		return branchId;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	/**
	 * Returns the stored reference itself, so adding or removing items through it changes this
	 * object's contents.
	 */
	public List<GoodsVo> getList() {
		return list;
	}

	public void setList(List<GoodsVo> list) {
		this.list = list;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getSaleAmount() {
		return saleAmount;
	}

	public String getAllowDiscountsAmount() {
		return allowDiscountsAmount;
	}

	public void setAllowDiscountsAmount(String allowDiscountsAmount) {
		this.allowDiscountsAmount = allowDiscountsAmount;
	}

	public void setSaleAmount(String saleAmount) {
		this.saleAmount = saleAmount;
	}

	public String getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(String discountAmount) {
		this.discountAmount = discountAmount;
	}

	public String getSubZeroAmount() {
		return subZeroAmount;
	}

	public ConfirmOrderActVo getMaxFavourOnline() {
		return maxFavourOnline;
	}

	public void setMaxFavourOnline(ConfirmOrderActVo maxFavourOnline) {
		this.maxFavourOnline = maxFavourOnline;
	}

	public void setSubZeroAmount(String subZeroAmount) {
		this.subZeroAmount = subZeroAmount;
	}

	public String getPaymentAmount() {
		return paymentAmount;
	}

	public void setPaymentAmount(String paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	public String getTradeNum() {
		return tradeNum;
	}

	public void setTradeNum(String tradeNum) {
		this.tradeNum = tradeNum;
	}

	public long getLimitTime() {
		return limitTime;
	}

	public void setLimitTime(long limitTime) {
		this.limitTime = limitTime;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getPinMoneyAmount() {
		return pinMoneyAmount;
	}

	public void setPinMoneyAmount(String pinMoneyAmount) {
		this.pinMoneyAmount = pinMoneyAmount;
	}

	/**
	 * Like getList, this hands back the live list. It returns null if no list was set.
	 */
	public List<CouponDetailVo> getCouponList() {
		return couponList;
	}

	public void setCouponList(List<CouponDetailVo> couponList) {
		this.couponList = couponList;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getSerialNum() {
		return serialNum;
	}

	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}

	public String getPlatDiscountAmount() {
		return platDiscountAmount;
	}

	public void setPlatDiscountAmount(String platDiscountAmount) {
		this.platDiscountAmount = platDiscountAmount;
	}

	public String getCanDiscountAmount() {
		return canDiscountAmount;
	}

	public void setCanDiscountAmount(String canDiscountAmount) {
		this.canDiscountAmount = canDiscountAmount;
	}

}
