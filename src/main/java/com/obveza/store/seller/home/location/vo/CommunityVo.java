/*
 * Describes one community returned by the lookups: id, name, address, coordinates, distance and
 * city id, all as strings.
 */
package com.obveza.store.seller.home.location.vo;

/** 小区 */
public class CommunityVo {
	private String smallCommunityId;
	private String smallCommunityName;
	private String address;
	private String latitude;
	private String longitude;
	/**
	 * Distance is a string, so sorting by it needs parsing first.
	 */
	private String distance;
	private String smallCommunityPinyin;
	private String cityId;

	public String getSmallCommunityId() {
		return smallCommunityId;
	}

	public String getSmallCommunityName() {
		return smallCommunityName;
	}

	public String getAddress() {
		return address;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getDistance() {
		return distance;
	}

	public String getSmallCommunityPinyin() {
		return smallCommunityPinyin;
	}

	/**
	 * Pinyin is the only field with a setter, so it is the one value that can be filled or
	 * replaced after the object is built.
	 */
	public void setSmallCommunityPinyin(String smallCommunityPinyin) {
		this.smallCommunityPinyin = smallCommunityPinyin;
	}

	public String getCityId() {
		return cityId;
	}
}
