package com.obveza.store.seller.my.address.vo;

import java.io.Serializable;

/** 服务地址 */
public class ServeAddressVo implements Serializable {
	private String provinceName;
	private String cityName;
	private String areaName;
	private String address;
	private String areaExt;
	private String addressId;
	private String consigneeName;
	private String mobile;
	private String longitude;
	private String latitude;
	private String isOutRange;
	private String addressType;
	private String isCommunity;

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

	public String getAddressId() {
		return addressId;
	}

	public String getConsigneeName() {
		return consigneeName;
	}

	public String getMobile() {
		return mobile;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getIsOutRange() {
		return isOutRange;
	}

	public String getAddressType() {
		return addressType;
	}

	public void setAddressType(String addressType) {
		this.addressType = addressType;
	}

	public String getIsCommunity() {
		return isCommunity;
	}
}
