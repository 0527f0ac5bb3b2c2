/*
 * Describes a hypermarket category by id and name within a city. City id, city name and id can be
 * set, while the name is read-only.
 */
package com.obveza.store.seller.homepage.vo;

/** 大卖场分类 */
public class BigSellSortVo {
	private String cityId;
	private String cityName;
	private String name;
	private String id;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
