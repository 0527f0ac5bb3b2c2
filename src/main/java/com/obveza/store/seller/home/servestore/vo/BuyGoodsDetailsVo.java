/*
 * Describes one purchased item with picture, name, price, quantity and unit, all settable strings.
 * It is Serializable because the goods list screen reads a list of these from an Intent extra.
 */
package com.obveza.store.seller.home.servestore.vo;

/** 购买的商品 */
public class BuyGoodsDetailsVo implements java.io.Serializable {
	private String picUrl;
	private String goodsName;
	private String onlinePrice;
	/**
	 * buyNum and onlinePrice are strings, so any total must be computed after parsing them.
	 */
	private String buyNum;
	private String unit;

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getOnlinePrice() {
		return onlinePrice;
	}

	public void setOnlinePrice(String onlinePrice) {
		this.onlinePrice = onlinePrice;
	}

	public String getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
