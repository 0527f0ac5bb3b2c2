/*
 * Holds one store's display and ordering settings as plain get/set fields. Every value except the
 * selection flag is kept as a String, so flags and prices pass through unparsed. No method checks
 * or converts what it stores, and an unset field stays null.
 */
package com.obveza.store.seller.home.servestore.vo;

public class ServeStoreVo {

	/**
	 * The yes/no fields such as this one are Strings, so callers compare text values rather than
	 * booleans, and nothing here limits which texts are allowed.
	 */
	private String isRecommend;
	private String brandPositioning;
	private String storeName;
	private String storeId;
	private String isSupportCart;
	/**
	 * The send and full price fields are text, so any arithmetic on them needs parsing by the
	 * caller, including handling null or non-numeric values.
	 */
	private String addSendPrice;
	private String sendPrice;
	private String hasSendPrice;
	private String hasFullPrice;
	private String fullPrice;
	private String canConfirmOrder;
	/**
	 * Holds the logo location exactly as given; nothing here checks its form.
	 */
	private String newStoreLogoUrl;

	public String getNewStoreLogoUrl() {
		return newStoreLogoUrl;
	}

	public void setNewStoreLogoUrl(String newStoreLogoUrl) {
		this.newStoreLogoUrl = newStoreLogoUrl;
	}

	public String getCanConfirmOrder() {
		return canConfirmOrder;
	}

	public void setCanConfirmOrder(String canConfirmOrder) {
		this.canConfirmOrder = canConfirmOrder;
	}

	public String getFullPrice() {
		return fullPrice;
	}

	public void setFullPrice(String fullPrice) {
		this.fullPrice = fullPrice;
	}

	public String getHasFullPrice() {
		return hasFullPrice;
	}

	public void setHasFullPrice(String hasFullPrice) {
		this.hasFullPrice = hasFullPrice;
	}

	public String getHasSendPrice() {
		return hasSendPrice;
	}

	public void setHasSendPrice(String hasSendPrice) {
		this.hasSendPrice = hasSendPrice;
	}

	public String getSendPrice() {
		return sendPrice;
	}

	public void setSendPrice(String sendPrice) {
		this.sendPrice = sendPrice;
	}

	public String getAddSendPrice() {
		return addSendPrice;
	}

	public void setAddSendPrice(String addSendPrice) {
		this.addSendPrice = addSendPrice;
	}

	public String getIsSupportCart() {
		return isSupportCart;
	}

	public void setIsSupportCart(String isSupportCart) {
		this.isSupportCart = isSupportCart;
	}

	/**
	 * Unlike the other properties, selection is a primitive boolean, so a new instance reports
	 * false rather than null until setSelect is called. The isSelect/setSelect pair names the bean
	 * property select.
	 */
	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	private boolean isSelect;

	public String getBrandPositioning() {
		return brandPositioning;
	}

	public void setBrandPositioning(String brandPositioning) {
		this.brandPositioning = brandPositioning;
	}

	public String getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(String isRecommend) {
		this.isRecommend = isRecommend;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

}
