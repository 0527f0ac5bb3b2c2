/*
 * Holds a flat, mutable record of one item's values behind plain get/set pairs: mostly Strings,
 * plus one String list and one int count. Nothing is computed or checked. The one default besides
 * Java's own is limitNum, which starts as "0", while every other reference field starts null.
 * Field declarations are scattered among the accessors; Java lets methods use fields declared
 * later, so their order does not matter.
 */
package com.obveza.store.seller.home.servestore.vo;

import java.util.List;

public class GoodsInfoVo {
	private String subHeadName;
	private String updateTime;

    private String newUrl;

    public String getNewUrl() {
        return newUrl;
    }

    public void setNewUrl(String newUrl) {
        this.newUrl = newUrl;
    }

    public String getSubHeadName() {
		return subHeadName;
	}

	public void setSubHeadName(String subHeadName) {
		this.subHeadName = subHeadName;
	}

	public List<String> getTagList() {
		return tagList;
	}

	public void setTagList(List<String> tagList) {
		this.tagList = tagList;
	}

	/**
	 * The list reference is stored and returned without copying, so edits through either side are
	 * shared.
	 */
	private List<String> tagList;

	public String getLimitNum() {
		return limitNum;
	}

	public void setLimitNum(String limitNum) {
		this.limitNum = limitNum;
	}

	/**
	 * The "0" is set when each instance is created. A fresh object therefore returns "0" here
	 * rather than null, and only setLimitNum(null) makes it null.
	 */
	private String limitNum="0";

	public String getIsSupportCart() {
		return isSupportCart;
	}

	public void setIsSupportCart(String isSupportCart) {
		this.isSupportCart = isSupportCart;
	}

	/**
	 * isSupportCart and canConfirmOrder are plain text flags. JavaBeans treats each as a String
	 * property, not a boolean.
	 */
	private String isSupportCart;
	private String addSendPrice;

	public String getAddSendPrice() {
		return addSendPrice;
	}

	public void setAddSendPrice(String addSendPrice) {
		this.addSendPrice = addSendPrice;
	}

	public String getCanConfirmOrder() {
		return canConfirmOrder;
	}

	public void setCanConfirmOrder(String canConfirmOrder) {
		this.canConfirmOrder = canConfirmOrder;
	}

	private String canConfirmOrder;

	public String getBranchesName() {
		return branchesName;
	}

	public void setBranchesName(String branchesName) {
		this.branchesName = branchesName;
	}

	public String getBranchesType() {
		return branchesType;
	}

	public void setBranchesType(String branchesType) {
		this.branchesType = branchesType;
	}

	private String branchesName;
	private String branchesType;

	public String getLockedStock() {
		return lockedStock;
	}

	public void setLockedStock(String lockedStock) {
		this.lockedStock = lockedStock;
	}

	/**
	 * lockedStock and locked, declared further down, are unrelated fields; setting one leaves the
	 * other alone.
	 */
	private String lockedStock;

	public int getBuyNum() {
		return buyNum;
	}

	/**
	 * An int, so it defaults to 0 and cannot signal "not set"; its setter is placed some distance
	 * below.
	 */
	private int buyNum;

	public String getLowPrice() {
		return lowPrice;
	}

	public void setLowPrice(String lowPrice) {
		this.lowPrice = lowPrice;
	}

	public String getIsLowPrice() {
		return isLowPrice;
	}

	public void setIsLowPrice(String isLowPrice) {
		this.isLowPrice = isLowPrice;
	}

	public String getLowPriceUpper() {
		return lowPriceUpper;
	}

	public void setLowPriceUpper(String lowPriceUpper) {
		this.lowPriceUpper = lowPriceUpper;
	}

	/**
	 * The three low-price values are set on their own, so isLowPrice can say one thing while
	 * lowPrice is null.
	 */
	private String lowPrice;
	private String isLowPrice;
	private String lowPriceUpper;

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public String getFullPrice() {
		return fullPrice;
	}

	public String getStoreType() {
		return storeType;
	}

	public void setStoreType(String storeType) {
		this.storeType = storeType;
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

	/**
	 * The flags hasSendPrice and hasFullPrice are not tied to sendPrice and fullPrice. Callers
	 * must set each pair together to keep them matching.
	 */
	private String sendPrice;
	private String hasSendPrice;
	private String hasFullPrice;
	private String fullPrice;
	private String startBuyNum;
	private String storeType;

	public String getStartBuyNum() {
		return startBuyNum;
	}

	public void setStartBuyNum(String startBuyNum) {
		this.startBuyNum = startBuyNum;
	}

	public String getSkuStoreId() {
		return skuStoreId;
	}

	public void setSkuStoreId(String skuStoreId) {
		this.skuStoreId = skuStoreId;
	}

	/**
	 * skuStoreId and goodsStoreSkuId are separate values, each with its own accessor pair.
	 */
	private String skuStoreId;
	private String storeName;

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(String isRecommend) {
		this.isRecommend = isRecommend;
	}

	private String isRecommend;

	public String getLocked() {
		return locked;
	}

	public void setLocked(String locked) {
		this.locked = locked;
	}

	private String locked;
	public String getSeckillPrice() {
		return seckillPrice;
	}

	public void setSeckillPrice(String seckillPrice) {
		this.seckillPrice = seckillPrice;
	}

	public String getSeckillId() {
		return seckillId;
	}

	public void setSeckillId(String seckillId) {
		this.seckillId = seckillId;
	}

	public String getSeckillName() {
		return seckillName;
	}

	public void setSeckillName(String seckillName) {
		this.seckillName = seckillName;
	}

	public String getSeckillSurplusTime() {
		return seckillSurplusTime;
	}

	public void setSeckillSurplusTime(String seckillSurplusTime) {
		this.seckillSurplusTime = seckillSurplusTime;
	}

	public String getRemainStockRatio() {
		return remainStockRatio;
	}

	public void setRemainStockRatio(String remainStockRatio) {
		this.remainStockRatio = remainStockRatio;
	}

	/**
	 * The seckill fields are independent Strings. seckillSurplusTime is kept as text, and nothing
	 * here counts it down.
	 */
	private String seckillPrice;
	private String seckillId;
	private String seckillName;
	private String seckillSurplusTime;
	private String remainStockRatio;
	private String unit;

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getGoodsStoreSkuId() {
		return goodsStoreSkuId;
	}

	public void setGoodsStoreSkuId(String goodsStoreSkuId) {
		this.goodsStoreSkuId = goodsStoreSkuId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getOnlinePrice() {
		return onlinePrice;
	}

	public void setOnlinePrice(String onlinePrice) {
		this.onlinePrice = onlinePrice;
	}

	public String getIsChoiceness() {
		return isChoiceness;
	}

	public void setIsChoiceness(String isChoiceness) {
		this.isChoiceness = isChoiceness;
	}

	public String getSellable() {
		return sellable;
	}

	public void setSellable(String sellable) {
		this.sellable = sellable;
	}

	/**
	 * Prices are stored as text exactly as given, with no parsing or comparison between
	 * onlinePrice and marketPrice.
	 */
	private String onlinePrice;
	private String goodsStoreSkuId;
	private String goodsName;
	private String marketPrice;
	private String isChoiceness;
	private String sellable;

}
