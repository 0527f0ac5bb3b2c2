/*
 * Boolean flags, one for each network request of the cloud store screens, each telling whether
 * that request may be sent. Every flag starts as true, and the class only stores and returns
 * values, so any gating happens in callers that read a flag before sending and change it around
 * the request. A fresh instance therefore allows every request until something clears a flag.
 */
package com.obveza.store.seller.cloudstore.vo;

/**
 * 云超常用网络请求标识对象，标示各网络请求是否发送
 */
public class CloudRequestVo {
	
	
	/**
	 * 云超首页请求标识
	 */
	private boolean getCloudInfo = true;
	
	/**
	 * 云超搜索页请求标识
	 */
	private boolean getSearchList = true;
	
	/**
	 * 云超分类商品请求标识（分类首页或者商品列表页）
	 */
	private boolean getCloudProductList = true;
	
	
	/**
	 * 二级分类请求标识
	 */
	private boolean getSecondClassList = true;
	
	/**
	 * 提交订单请求标识
	 */
	private boolean commitOrder = true;
	
	/**
	 * 查看商品详情请求标识
	 */
	private boolean getProductDetail = true;
	
	/**
	 * 确认订单请求标识
	 */
	private boolean comfirmOrder = true;
	
	/**
	 * 	标识（店铺图片）
	 */
	private boolean getStoreList = true;
	
	/**	标识（云超商品收藏）
	 */
	private boolean collectGoods = true;
	/**标识（云超商品取消收藏）
	 */
	private boolean cancleCollectGoods = true;
	/**标识（云超活动列表）
	 */
	private boolean getActlist = true;
	
	/**	标识(系统时间）
	 */
	private boolean getSysTime = true;
	
	/** 标识（查询用户默认收货地址)
	 */
	private boolean getDefaultAddress = true;
	
	/** 标识(验证收货地址是否在送货范围内）
	 */
	private boolean checkAddressBeyond = true;

	/**标识（获取云仓店铺数）
	 */
	private boolean getCloudStoreNum = true;
	
	
	
	/**
	 * Each accessor is a plain read or write of one flag in bean style, with no validation, and it
	 * does not touch any other flag.
	 */
	public boolean isCheckAddressBeyond() {
		return checkAddressBeyond;
	}

	public void setCheckAddressBeyond(boolean checkAddressBeyond) {
		this.checkAddressBeyond = checkAddressBeyond;
	}

	public boolean isGetSecondClassList() {
		return getSecondClassList;
	}

	public void setGetSecondClassList(boolean getSecondClassList) {
		this.getSecondClassList = getSecondClassList;
	}

	public boolean isGetDefaultAddress() {
		return getDefaultAddress;
	}

	public void setGetDefaultAddress(boolean getDefaultAddress) {
		this.getDefaultAddress = getDefaultAddress;
	}

	public boolean isGetSysTime() {
		return getSysTime;
	}

	public void setGetSysTime(boolean getSysTime) {
		this.getSysTime = getSysTime;
	}

	public boolean isGetActlist() {
		return getActlist;
	}

	public void setGetActlist(boolean getActlist) {
		this.getActlist = getActlist;
	}

	public boolean isCollectGoods() {
		return collectGoods;
	}

	public void setCollectGoods(boolean collectGoods) {
		this.collectGoods = collectGoods;
	}

	/**
	 * collectGoods and cancleCollectGoods are separate flags, so clearing one leaves the other
	 * request allowed.
	 */
	public boolean isCancleCollectGoods() {
		return cancleCollectGoods;
	}

	public void setCancleCollectGoods(boolean cancleCollectGoods) {
		this.cancleCollectGoods = cancleCollectGoods;
	}

	public boolean isGetCloudStoreNum() {
		return getCloudStoreNum;
	}

	public void setGetCloudStoreNum(boolean getCloudStoreNum) {
		this.getCloudStoreNum = getCloudStoreNum;
	}

	public boolean isGetStoreList() {
		return getStoreList;
	}

	public void setGetStoreList(boolean getStoreList) {
		this.getStoreList = getStoreList;
	}

	public boolean isGetProductDetail() {
		return getProductDetail;
	}

	public void setGetProductDetail(boolean getProductDetail) {
		this.getProductDetail = getProductDetail;
	}

	/**
	 * comfirmOrder and commitOrder are also independent: blocking one request does not block the
	 * other.
	 */
	public boolean isComfirmOrder() {
		return comfirmOrder;
	}

	public void setComfirmOrder(boolean comfirmOrder) {
		this.comfirmOrder = comfirmOrder;
	}

	public boolean isCommitOrder() {
		return commitOrder;
	}

	public void setCommitOrder(boolean commitOrder) {
		this.commitOrder = commitOrder;
	}

	public boolean isGetSearchList() {
		return getSearchList;
	}

	public void setGetSearchList(boolean getSearchList) {
		this.getSearchList = getSearchList;
	}

	/**
	 * The setters are not synchronized, so a flag shared across threads relies on callers for
	 * ordering.
	 */
	public boolean isGetCloudInfo() {
		return getCloudInfo;
	}

	public void setGetCloudInfo(boolean getCloudInfo) {
		this.getCloudInfo = getCloudInfo;
	}

	public boolean isGetCloudProductList() {
		return getCloudProductList;
	}

	public void setGetCloudProductList(boolean getCloudProductList) {
		this.getCloudProductList = getCloudProductList;
	}
	
	
	
	
}
