/*
 * Carries one delivery address: region names, coordinates, contact name and mobile, and several
 * type flags. It is Serializable, so a whole address can be passed as one object. Most fields have
 * setters so the address can be edited in place. communityId, checkType and beyondType have only
 * getters, so this class only reads them.
 */
package com.obveza.store.seller.my.address.vo;

import java.io.Serializable;

/** 收货地址 */
public class AddressDetailVo implements Serializable {
	private String id;
	private String cityName;
	private String areaExt;
	private String communityId;
	private String provinceName;
	private String areaName;
	/**
	 * Latitude and longitude are strings here but doubles in LocationVo, so moving a position
	 * between the two needs parsing and formatting.
	 */
	private String latitude;
	private String longitude;
	private String address;
	private String name;
	private String mobile;
	/**
	 * type and addressType are separate strings with separate setters, and neither is checked
	 * against any set of values here.
	 */
	private String type;
	private String addressType;
	/**
	 * isDefault is a primitive boolean, so it starts false; its accessors are isDefault and
	 * setDefault.
	 */
	private boolean isDefault;
	private String checkType;
	private String beyondType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAreaExt() {
		return areaExt;
	}

	public void setAreaExt(String areaExt) {
		this.areaExt = areaExt;
	}

	public String getCommunityId() {
		return communityId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAddressType() {
		return addressType;
	}

	public void setAddressType(String addressType) {
		this.addressType = addressType;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public String getCheckType() {
		return checkType;
	}

	public String getBeyondType() {
		return beyondType;
	}
}
