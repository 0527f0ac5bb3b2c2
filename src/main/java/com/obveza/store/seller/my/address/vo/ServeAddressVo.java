/*
 * Extends AddressVo with longitude, latitude, an out-of-range flag and an address type, all kept
 * as strings.
 */
package com.obveza.store.seller.my.address.vo;

import com.obveza.store.seller.cart.vo.AddressVo;

/** 服务地址: 订单地址加上坐标、是否超出服务范围和地址类型 */
public class ServeAddressVo extends AddressVo {
	private String longitude;
	private String latitude;
	/**
	 * isOutRange is a string rather than a boolean, so callers must compare its text.
	 */
	private String isOutRange;
	private String addressType;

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
}
