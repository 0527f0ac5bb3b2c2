/*
 * Keeps one address in the content provider at Address.ADDRESS_CONTENT_URI and reads its fields
 * back one at a time. saveAddress copies an AddressDetailVo into ContentValues and builds a
 * combined "area" text. It then deletes all rows at the URI and inserts the new one. Each getter
 * queries a single column sorted by "_index" and returns that column from the last row, or an
 * empty string when the cursor is null or has no rows. clearAddresses runs the same delete without
 * inserting anything.
 */
package com.obveza.store.seller.my.address.location;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.obveza.store.seller.my.address.vo.AddressDetailVo;
import com.talmerix.vicinity.commonlibrary.vo.Address;

public class AddressStore {
	
	/**
	 * Used only to reach the ContentResolver.
	 */
	private Context context;

	public AddressStore(Context context) {
		this.context = context;
	}

	/**
	 * 将地址保存在本地
	 * 
	 * @param address
	 *            地址详情
	 */
	public void saveAddress(AddressDetailVo address) {
		ContentValues cv = new ContentValues();
		cv.put("addressId", address.getId());
		cv.put("communityId", address.getCommunityId());
		cv.put("province", address.getProvinceName());
		cv.put("city", address.getCityName());
		// The area name goes into the column "data1", which getArea reads back.
		cv.put("data1", address.getAreaName());
		cv.put("latitude", address.getLatitude());
		cv.put("longitude", address.getLongitude());
		// areaExt is stored as "addressName" and read back by getAddressName.
		cv.put("addressName", address.getAreaExt());
		cv.put("detailAddress", address.getAddress());
		cv.put("contactName", address.getName());
		cv.put("contactMobile", address.getMobile());
		// Type "1" always appends areaExt to area. For any other type, area is written only when
		// both the detail address and areaExt are non-empty. If the detail address already
		// contains areaExt, areaExt is left out so it is not repeated. For example, areaExt
		// "Garden Court" and address "Garden Court 3-201" give province+city+areaName only. If
		// either string is empty and the type is not "1", no "area" value is put.
		if("1".equals(address.getType())){
			cv.put("area", address.getProvinceName()+address.getCityName()+address.getAreaName()+address.getAreaExt());
		} else if(!TextUtils.isEmpty(address.getAddress())&&!TextUtils.isEmpty(address.getAreaExt())){
			boolean flag = address.getAddress().contains(address.getAreaExt());
			if(flag){
				cv.put("area", address.getProvinceName()+address.getCityName()+address.getAreaName());
			}else{
				cv.put("area", address.getProvinceName()+address.getCityName()+address.getAreaName()+address.getAreaExt());
			}
		}
		// The null selection removes every row, so the insert below leaves just the new address.
		// Running the insert first would wipe the new row as well.
		context.getContentResolver().delete(Address.ADDRESS_CONTENT_URI, null,
				null);
		context.getContentResolver().insert(Address.ADDRESS_CONTENT_URI, cv);
	}

	/**
	 * 清除本地存储地址
	 */
	public void clearAddresses() {
		context.getContentResolver().delete(Address.ADDRESS_CONTENT_URI, null,
				null);
	}

	/**
	 * 得到省
	 * 
	 * @return String
	 */
	public String getProvince() {
		// An empty string is returned when the cursor is null or has no rows.
		String result = "";
		Cursor c = context.getContentResolver().query(
				Address.ADDRESS_CONTENT_URI, new String[] { "province" },
				null, null, "_index");
		if (c != null) {
			// With several rows, the loop overwrites result each time, so the last row in "_index"
			// order wins.
			while (c.moveToNext()) {
				// getColumnIndexOrThrow throws IllegalArgumentException if the provider does not
				// return this column.
				result = c.getString(c.getColumnIndexOrThrow("province"));
			}
			// The cursor is closed only after the loop has finished reading.
			c.close();
		}
		return result;
	}

	/**
	 * 得到市
	 * 
	 * @return String
	 */
	public String getCity() {
		// Same pattern as getProvince, applied to the "city" column.
		String result = "";
		Cursor c = context.getContentResolver().query(
				Address.ADDRESS_CONTENT_URI, new String[] { "city" },
				null, null, "_index");
		if (c != null) {
			while (c.moveToNext()) {
				result = c.getString(c.getColumnIndexOrThrow("city"));
			}
			c.close();
		}
		return result;
	}

	/**
	 * 得到区
	 * 
	 * @return String
	 */
	public String getArea() {
		// Reads the area name, which saveAddress stored under "data1".
		String result = "";
		Cursor c = context.getContentResolver().query(
				Address.ADDRESS_CONTENT_URI, new String[] { "data1" },
				null, null, "_index");
		if (c != null) {
			while (c.moveToNext()) {
				result = c.getString(c.getColumnIndexOrThrow("data1"));
			}
			c.close();
		}
		return result;
	}

	/**
	 * 得到纬度
	 * 
	 * @return String
	 */
	public String getLatitude() {
		// Latitude is returned as a string, whatever form the provider stored it in.
		String result = "";
		Cursor c = context.getContentResolver().query(
				Address.ADDRESS_CONTENT_URI, new String[] { "latitude" },
				null, null, "_index");
		if (c != null) {
			while (c.moveToNext()) {
				result = c.getString(c.getColumnIndexOrThrow("latitude"));
			}
			c.close();
		}
		return result;
	}

	/**
	 * 得到经度
	 * 
	 * @return String
	 */
	public String getLongitude() {
		String result = "";
		Cursor c = context.getContentResolver().query(
				Address.ADDRESS_CONTENT_URI, new String[] { "longitude" },
				null, null, "_index");
		if (c != null) {
			while (c.moveToNext()) {
				result = c.getString(c.getColumnIndexOrThrow("longitude"));
			}
			c.close();
		}
		return result;
	}

	/**
	 * 得到名称
	 * 
	 * @return String
	 */
	public String getAddressName() {
		String result = "";
		Cursor c = context.getContentResolver().query(
				Address.ADDRESS_CONTENT_URI,
				new String[] { "addressName" }, null, null,
				"_index");
		if (c != null) {
			while (c.moveToNext()) {
				result = c.getString(c
						.getColumnIndexOrThrow("addressName"));
			}
			c.close();
		}
		return result;
	}

	/**
	 * 得到详细地址
	 * 
	 * @return String
	 */
	public String getDetailAddress() {
		String result = "";
		Cursor c = context.getContentResolver().query(
				Address.ADDRESS_CONTENT_URI,
				new String[] { "detailAddress" }, null, null,
				"_index");
		if (c != null) {
			while (c.moveToNext()) {
				result = c.getString(c
						.getColumnIndexOrThrow("detailAddress"));
			}
			c.close();
		}
		return result;
	}
	
	/**
	 * 得到地址ID
	 * 
	 * @return String
	 */
	public String getAddressId() {
		// The value comes from AddressDetailVo.getId(), which saveAddress put under "addressId".
		String result = "";
		Cursor c = context.getContentResolver().query(
				Address.ADDRESS_CONTENT_URI,
				new String[] { "addressId" }, null, null,
				"_index");
		if (c != null) {
			while (c.moveToNext()) {
				result = c.getString(c
						.getColumnIndexOrThrow("addressId"));
			}
			c.close();
		}
		return result;
	}
	
	/**
	 * 得到小区ID
	 * 
	 * @return String
	 */
	public String getCommunityId() {
		String result = "";
		Cursor c = context.getContentResolver().query(
				Address.ADDRESS_CONTENT_URI,
				new String[] { "communityId" }, null, null,
				"_index");
		if (c != null) {
			while (c.moveToNext()) {
				result = c.getString(c
						.getColumnIndexOrThrow("communityId"));
			}
			c.close();
		}
		return result;
	}

	
}
