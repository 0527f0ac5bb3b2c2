/*
 * Holds one store review: the reviewer's picture and nickname, the creation time and the
 * composite, delivery-speed, goods-quality and service-attitude scores, all as read-only strings.
 */
package com.obveza.store.seller.common.vo;

/** 店铺评价 */
public class StoreCommentVo {
	private String picUrlNew;
	private String nickName;
	/**
	 * Scores are strings, not numbers, so comparing or averaging them needs parsing first.
	 */
	private String compositeScore;
	private String createTime;
	private String deliverySpeed;
	private String goodsQuality;
	private String serviceAttitude;

	public String getPicUrlNew() {
		return picUrlNew;
	}

	public String getNickName() {
		return nickName;
	}

	public String getCompositeScore() {
		return compositeScore;
	}

	public String getCreateTime() {
		return createTime;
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
}
