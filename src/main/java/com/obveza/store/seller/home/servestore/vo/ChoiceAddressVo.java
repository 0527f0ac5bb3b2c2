/*
 * Holds request parameters for choosing a delivery address: address and store ids, activity and
 * seckill identifiers, and two area-range codes. Each field is a String with a plain getter and
 * setter and no checks, so codes such as 0 or 1 travel as text and must be compared as text.
 */
package com.obveza.store.seller.home.servestore.vo;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so Java derives one from the class structure;
 * after fields change, data serialized earlier can no longer be read back.
 */
public class ChoiceAddressVo implements Serializable {
	/**
	 * 地址Id
	 */
	private String addressId;

	/**
	 * 是否参加秒杀活动(0:没参加，1:参加)
	 */
	private String isSecKill;

	/**
	 * 秒杀活动id
	 */
	private String secKillId;

	/**
	 * 店铺地址范围 (0:全国，1:同城)
	 */
	private String storeAreaType;


	/**
	 * 秒杀范围 (0:全国，1:同城) 仅在秒杀商品时候才用到
	 */
	private String seckillRangeType;



	/**
	 * 活动类型
	 */
	private String activityType;

	/**
	 * 活动Id
	 */
	private String activityId;

	/**
	 * 店铺id
	 */
	private String storeId;

	public String getStoreAreaType() {
		return storeAreaType;
	}

	public void setStoreAreaType(String storeAreaType) {
		this.storeAreaType = storeAreaType;
	}

	public String getSeckillRangeType() {
		return seckillRangeType;
	}

	public void setSeckillRangeType(String seckillRangeType) {
		this.seckillRangeType = seckillRangeType;
	}

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getIsSecKill() {
		return isSecKill;
	}

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setIsSecKill(String isSecKill) {
		this.isSecKill = isSecKill;
	}

	public String getSecKillId() {
		return secKillId;
	}

	public void setSecKillId(String secKillId) {
		this.secKillId = secKillId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

}
