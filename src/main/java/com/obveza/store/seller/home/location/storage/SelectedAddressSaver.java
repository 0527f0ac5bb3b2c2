/*
 * Stores a chosen LocationVo as the current address through the app content provider. Existing
 * rows are deleted before the insert, so each save asks for a single stored address.
 */
package com.obveza.store.seller.home.location.storage;

import android.content.ContentValues;
import android.content.Context;

import com.obveza.store.seller.home.location.vo.LocationVo;
import com.talmerix.vicinity.commonlibrary.vo.Address;

/**
 * 当前所在小区信息保存器
 *
 */
public class SelectedAddressSaver {
	/**
	 * 当前环境
	 */
	private Context context;
	
	/**
	 * @param context 环境
	 */
	public SelectedAddressSaver(Context context) {
		this.context = context;
	}
	
	/**
	 * 保存当前定位结果。
	 * @param locationVo 定位信息
	 */
	public void saveAddress(LocationVo locationVo) {
		ContentValues values = new ContentValues();
		values.put("city", locationVo.getCityName());
		values.put("communityId", locationVo.getSmallCommunityId());
		values.put("latitude", locationVo.getLatitude());
		values.put("longitude", locationVo.getLongitude());
		values.put("addressName", locationVo.getName());
		values.put("detailAddress", locationVo.getAddress());
		// A null selection and null arguments ask the provider to delete every row before the new
		// insert.
		context.getContentResolver().delete(Address.ADDRESS_CONTENT_URI, null, null);
		context.getContentResolver().insert(Address.ADDRESS_CONTENT_URI, values);
	}
}
