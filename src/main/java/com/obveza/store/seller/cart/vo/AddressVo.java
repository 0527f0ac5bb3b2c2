/*
 * Holds one delivery address of an order as strings: consignee, mobile number, province, city,
 * area, street address, areaExt and isCommunity. There are getters only and no setters or
 * constructor, so the private fields stay null unless reflection or deserialization fills them.
 */
package com.obveza.store.seller.cart.vo;

import java.io.Serializable;

/** 订单收货地址 */
public class AddressVo implements Serializable {
	private String addressId;
	private String consigneeName;
	private String mobile;
	private String provinceName;
	private String cityName;
	private String areaName;
	private String address;
	private String areaExt;
	private String isCommunity;

	public String getAddressId() {
		return addressId;
	}

	public String getConsigneeName() {
		return consigneeName;
	}

	public String getMobile() {
		return mobile;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getAddress() {
		return address;
	}

	public String getAreaExt() {
		return areaExt;
	}

	public String getIsCommunity() {
		return isCommunity;
	}
}
