/*
 * Describes one collected shop with its logo, name, address and service hours, all as read-only
 * strings.
 */
package com.obveza.store.seller.my.collect.vo;

/** 收藏的店铺 */
public class ShopsVo {
	private String newLogoUrl;
	private String storeName;
	/**
	 * Service start and end times are kept as raw strings and are not parsed here.
	 */
	private String serviceStartTime;
	private String serviceEndTime;
	private String address;

	public String getNewLogoUrl() {
		return newLogoUrl;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getServiceStartTime() {
		return serviceStartTime;
	}

	public String getServiceEndTime() {
		return serviceEndTime;
	}

	public String getAddress() {
		return address;
	}
}
