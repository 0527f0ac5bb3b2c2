/*
 * Holds a position from map location or search: region names, coordinates, and fix details such as
 * time, type, radius, speed, satellite count and direction. Street, time, locType, radius, speed,
 * satellite, direction, operationers and uid have setters only, so within this class they are
 * written but never read back.
 */
package com.obveza.store.seller.my.address.vo;

/** 地图定位、搜索得到的位置 */
public class LocationVo {
	private String province;
	private String city;
	private String district;
	private String street;
	/**
	 * Primitive doubles start at 0.0, so an unset position reads as 0.0, 0.0 rather than null.
	 */
	private double latitude;
	private double longitude;
	private String time;
	private int locType;
	/**
	 * radius, speed and direction are floats, and locType, satellite and operationers are ints, so
	 * each reads 0 until set.
	 */
	private float radius;
	private float speed;
	private int satellite;
	private float direction;
	private String locName;
	private int operationers;
	/**
	 * addStr and locName are separate strings, each with its own getter and setter.
	 */
	private String addStr;
	private String uid;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setSatellite(int satellite) {
		this.satellite = satellite;
	}

	public void setDirection(float direction) {
		this.direction = direction;
	}

	public String getLocName() {
		return locName;
	}

	public void setLocName(String locName) {
		this.locName = locName;
	}

	public void setOperationers(int operationers) {
		this.operationers = operationers;
	}

	public String getAddStr() {
		return addStr;
	}

	public void setAddStr(String addStr) {
		this.addStr = addStr;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
