/*
 * Holds a shop's logo, name, branch type and its ratings for delivery speed, goods quality,
 * service attitude and overall score, all as strings read through getters only, so scores must be
 * parsed before any numeric use.
 */
package com.obveza.store.seller.cloudstore.vo;

/** 店铺评价汇总 */
public class ShopCommentInfoVo {
	private String logoUrl;
	private String storeName;
	private String branchesType;
	private String deliverySpeed;
	private String goodsQuality;
	private String serviceAttitude;
	private String storeScore;

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getBranchesType() {
		return branchesType;
	}

	public String getDeliverySpeed() {
		return deliverySpeed;
	}

	public String getGoodsQuality() {
		return goodsQuality;
	}

	public String getServiceAttitude() {
		return serviceAttitude;
	}

	public String getStoreScore() {
		return storeScore;
	}
}
