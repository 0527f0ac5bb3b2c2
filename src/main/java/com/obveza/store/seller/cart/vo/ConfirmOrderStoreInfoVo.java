/*
 * Carries a store's checkout settings as a plain bean: each of the eight properties is a String
 * whose getter and setter store and return the value unchanged, with no parsing or checking. Fee
 * and price fields are text, so any caller doing arithmetic must parse them. The is-prefixed flags
 * are strings, not booleans, so they are compared as text.
 */
package com.obveza.store.seller.cart.vo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or renaming
 * a field changes that value and stops earlier serialized instances from being read back.
 */
public class ConfirmOrderStoreInfoVo implements Serializable{

	private String distributionFee;
	private String isCollect;
	private String isDistributionFee;
	private String isShoppingCart;
	private String isStartingPrice;
	private String isSupportPurchase;
	private String startingPrice;
	private String storeId;
	public String getDistributionFee() {
		return distributionFee;
	}
	public String getIsCollect() {
		return isCollect;
	}
	public String getIsDistributionFee() {
		return isDistributionFee;
	}
	public String getIsShoppingCart() {
		return isShoppingCart;
	}
	public String getIsStartingPrice() {
		return isStartingPrice;
	}
	public String getIsSupportPurchase() {
		return isSupportPurchase;
	}
	public String getStartingPrice() {
		return startingPrice;
	}
	public String getStoreId() {
		return storeId;
	}
	public void setDistributionFee(String distributionFee) {
		this.distributionFee = distributionFee;
	}
	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}
	public void setIsDistributionFee(String isDistributionFee) {
		this.isDistributionFee = isDistributionFee;
	}
	public void setIsShoppingCart(String isShoppingCart) {
		this.isShoppingCart = isShoppingCart;
	}
	public void setIsStartingPrice(String isStartingPrice) {
		this.isStartingPrice = isStartingPrice;
	}
	public void setIsSupportPurchase(String isSupportPurchase) {
		this.isSupportPurchase = isSupportPurchase;
	}
	public void setStartingPrice(String startingPrice) {
		this.startingPrice = startingPrice;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
}
