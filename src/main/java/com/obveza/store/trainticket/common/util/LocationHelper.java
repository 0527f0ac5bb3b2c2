/*
 * Exposes the saved current address from AddressStore under the names that order creation uses;
 * each getter returns one inherited value.
 */
package com.obveza.store.trainticket.common.util;

import android.content.Context;

import com.obveza.store.seller.my.address.location.AddressStore;

/**
 * 城市地区地址帮助类：读取本地保存的当前地址（AddressStore），下单时随订单上报定位信息。
 */
public class LocationHelper extends AddressStore {

	public LocationHelper(Context context) {
		super(context);
	}

	public String getProvinceName() {
		return getProvince();
	}

	public String getCityName() {
		return getCity();
	}

	public String getAreaName() {
		return getArea();
	}

	public String getAreaExt() {
		return getAddressName();
	}
}
