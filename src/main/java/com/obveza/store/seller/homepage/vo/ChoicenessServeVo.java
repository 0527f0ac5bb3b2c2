/*
 * Plain data holder for one goods entry and its store: names, image links, prices, flash-sale
 * details, tags and several int flags. Every field is private with a getter and setter that store
 * or return the value exactly as given, with no checks, defaults or conversion, so null strings
 * and lists pass straight through.
 */
package com.obveza.store.seller.homepage.vo;

import java.util.List;

public class ChoicenessServeVo {
	private String storeName;// 门店名字
	private String subHeadName;
	/**
	 * The setter keeps the caller's list itself and the getter returns that same list, so changes
	 * made to it from outside show up in this object.
	 */
	private List<String> tagList;// 标签
	private String newUrl;
	/**
	 * The minimum sale quantity is text, while buyNum below is an int, so comparing the two means
	 * parsing this string first.
	 */
	private String startBuyNum;//起售数量
	private String goodsName;
	private String goodsStoreSkuId;
	/**
	 * isChoiceness, isRecommend, locked and sellable are plain ints with no range check; one that
	 * is never set reads as 0, the Java default for int fields.
	 */
	private int isChoiceness;// 精品商家
	private int isRecommend;// 推荐商家
	private int locked;
	/**
	 * Prices and the stock ratio are strings, so any arithmetic or comparison on them needs a
	 * parse and must handle null or non-numeric text.
	 */
	private String markPrice;// 原价
	private String onlinePrice;// 在线价格
	private String remainStockRatio;//剩余库存
	private String seckillId;
	private String seckillName; //秒杀标题
	private String seckillPrice;//秒杀价
	/**
	 * Kept as received; nothing in this class turns it into a duration or counts it down.
	 */
	private String seckillSurplusTime; //秒杀开始、结束的剩余时间
	private int sellable;// 是否可售
	private String storeId;
	private String url;// 商品图片
	/**
	 * Stays 0 until setBuyNum is called, and the setter accepts any int, negatives included.
	 */
	private int buyNum;//购买数量
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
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
	public String getNewUrl() {
		return newUrl;
	}
	public void setNewUrl(String newUrl) {
		this.newUrl = newUrl;
	}
	public String getStartBuyNum() {
		return startBuyNum;
	}
	public void setStartBuyNum(String startBuyNum) {
		this.startBuyNum = startBuyNum;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getGoodsStoreSkuId() {
		return goodsStoreSkuId;
	}
	public void setGoodsStoreSkuId(String goodsStoreSkuId) {
		this.goodsStoreSkuId = goodsStoreSkuId;
	}
	public int getIsChoiceness() {
		return isChoiceness;
	}
	public void setIsChoiceness(int isChoiceness) {
		this.isChoiceness = isChoiceness;
	}
	public int getIsRecommend() {
		return isRecommend;
	}
	public void setIsRecommend(int isRecommend) {
		this.isRecommend = isRecommend;
	}
	public int getLocked() {
		return locked;
	}
	public void setLocked(int locked) {
		this.locked = locked;
	}
	public String getMarkPrice() {
		return markPrice;
	}
	public void setMarkPrice(String markPrice) {
		this.markPrice = markPrice;
	}
	public String getOnlinePrice() {
		return onlinePrice;
	}
	public void setOnlinePrice(String onlinePrice) {
		this.onlinePrice = onlinePrice;
	}
	public String getRemainStockRatio() {
		return remainStockRatio;
	}
	public void setRemainStockRatio(String remainStockRatio) {
		this.remainStockRatio = remainStockRatio;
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
	public String getSeckillPrice() {
		return seckillPrice;
	}
	public void setSeckillPrice(String seckillPrice) {
		this.seckillPrice = seckillPrice;
	}
	public String getSeckillSurplusTime() {
		return seckillSurplusTime;
	}
	public void setSeckillSurplusTime(String seckillSurplusTime) {
		this.seckillSurplusTime = seckillSurplusTime;
	}
	public int getSellable() {
		return sellable;
	}
	public void setSellable(int sellable) {
		this.sellable = sellable;
	}
	public String getStoreId() {
		return storeId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getBuyNum() {
		return buyNum;
	}
	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}
}
