/*
 * Describes one collected goods entry: an image, store ids and type, the sku, a name and two
 * prices, all kept as strings.
 */
package com.obveza.store.seller.my.collect.vo;

/** 收藏的商品 */
public class GoodsVo {
	/**
	 * newImgUrl is the only field with a setter, so the image address can be replaced after the
	 * entry is filled while the rest stay read-only.
	 */
	private String newImgUrl;
	private String storeType;
	private String skuId;
	private String storeId;
	private String goodsName;
	private String onlinePrice;
	private String marketPrice;
	private String storeName;

	public String getNewImgUrl() {
		return newImgUrl;
	}

	public void setNewImgUrl(String newImgUrl) {
		this.newImgUrl = newImgUrl;
	}

	public String getStoreType() {
		return storeType;
	}

	public String getSkuId() {
		return skuId;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getOnlinePrice() {
		return onlinePrice;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public String getStoreName() {
		return storeName;
	}
}
