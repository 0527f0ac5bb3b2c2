/*
 * Holds seven boolean switches, all true when an instance is created, each read through an
 * is-prefixed getter. A caller must call the matching setter with false to turn one off.
 */
package com.obveza.store.seller.home.servestore.vo;

public class ServeRequestVo {
	/**
	 * The initializers run at construction, so new ServeRequestVo() has every switch on; none of
	 * them depends on another.
	 */
	private boolean getStoreList=true;
	private boolean getGoodsList=true;
	private boolean getGoodsDetails=true;
	private boolean confirmOrder=true;
	private boolean commitOrder=true;
	private boolean checkStoreStatus=true;
	private boolean getActList=true;

	/**
	 * Under JavaBeans rules, isGetActList and setGetActList form a boolean property named
	 * getActList, matching the field name.
	 */
	public boolean isGetActList() {
		return getActList;
	}

	public void setGetActList(boolean getActList) {
		this.getActList = getActList;
	}

	public boolean isCheckStoreStatus() {
		return checkStoreStatus;
	}

	public void setCheckStoreStatus(boolean checkStoreStatus) {
		this.checkStoreStatus = checkStoreStatus;
	}

	public boolean isGetGoodsList() {
		return getGoodsList;
	}

	public void setGetGoodsList(boolean getGoodsList) {
		this.getGoodsList = getGoodsList;
	}
	public boolean isGetStoreList() {
		return getStoreList;
	}

	public void setGetStoreList(boolean getStoreList) {
		this.getStoreList = getStoreList;
	}

	public boolean isConfirmOrder() {
		return confirmOrder;
	}

	public void setConfirmOrder(boolean confirmOrder) {
		this.confirmOrder = confirmOrder;
	}

	public boolean isCommitOrder() {
		return commitOrder;
	}

	public void setCommitOrder(boolean commitOrder) {
		this.commitOrder = commitOrder;
	}

	public boolean isGetGoodsDetails() {
		return getGoodsDetails;
	}

	public void setGetGoodsDetails(boolean getGoodsDetails) {
		this.getGoodsDetails = getGoodsDetails;
	}
}
