/*
 * Describes a location the user can pick: city, name, address, string coordinates, community and
 * city ids and distance, plus two flags. Most fields have setters, so an entry can be built
 * locally rather than only read from data.
 */
package com.obveza.store.seller.home.location.vo;

/** 可选择的位置 */
public class LocationVo {
	private String cityName;
	private String name;
	private String address;
	private String latitude;
	private String longitude;
	/**
	 * sign can be read and changed at any time; currentLocation can only be read, since no setter
	 * exists here.
	 */
	private boolean sign;
	private boolean currentLocation;
	private String smallCommunityId;
	/**
	 * distance and cityId are write-only in this class: they have setters but no getters.
	 */
	private String distance;
	private String cityId;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public boolean isSign() {
		return sign;
	}

	public void setSign(boolean sign) {
		this.sign = sign;
	}

	public boolean isCurrentLocation() {
		return currentLocation;
	}

	public String getSmallCommunityId() {
		return smallCommunityId;
	}

	public void setSmallCommunityId(String smallCommunityId) {
		this.smallCommunityId = smallCommunityId;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
}
