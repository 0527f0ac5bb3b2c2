/*
 * Reads and clears the stored session data through the ContentResolver, using the content URIs of
 * the User, Address, DefaultProperty and MyConfig types. Each getter queries one column sorted by
 * _index and walks every row, so it returns the last row's value in that order. It returns an
 * empty string when the cursor is null or has no rows. clearUsers and clearAddresses wipe their
 * tables on logout, and setConfigData writes one column of the MyConfig rows.
 */
package com.talmerix.vicinity.commonlibrary.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talmerix.vicinity.commonlibrary.vo.Address;
import com.talmerix.vicinity.commonlibrary.vo.DefaultProperty;
import com.talmerix.vicinity.commonlibrary.vo.MyConfig;
import com.talmerix.vicinity.commonlibrary.vo.User;

public class UserDataProvider {

	private Context context;

	public UserDataProvider(Context context) {
		this.context = context;
	}

	// 1.获取用户的 userId
	public String getUserId() {
		Cursor cursor = context.getContentResolver().query(
				User.USER_CONTENT_URI, new String[] { "userId" }, null, null,
				"_index");
		String userId = "";
		if (cursor != null) {
			// With rows at _index 1 and 2, row 2's value overwrites row 1's. A null column returns
			// null rather than the empty default.
			while (cursor.moveToNext()) {
				// getColumnIndexOrThrow throws IllegalArgumentException when the provider does not
				// return the requested column, and that exception reaches the caller.
				userId = cursor.getString(cursor.getColumnIndexOrThrow("userId"));
			}

			cursor.close();
		}
		return userId;
	}

	// 2.获取token
	public String getToken() {
		Cursor cursor = context.getContentResolver().query(
				User.USER_CONTENT_URI, new String[] { "token" }, null, null,
				"_index");
		String token = "";
		if (cursor != null) {
			while (cursor.moveToNext()) {
				token = cursor.getString(cursor.getColumnIndexOrThrow("token"));
			}

			cursor.close();
		}
		return token;
	}

	// 3.获取phone
	public String getPhone() {
		Cursor cursor = context.getContentResolver().query(
				User.USER_CONTENT_URI, new String[] { "phone" }, null, null,
				"_index");
		String phone = "";
		if (cursor != null) {
			while (cursor.moveToNext()) {
				phone = cursor.getString(cursor.getColumnIndexOrThrow("phone"));
			}

			cursor.close();
		}
		return phone;
	}

	public String getPhoneNumber() {
		return getPhone();
	}

	// 4.获取活动邀请码
	public String getInvitationCode() {
		Cursor cursor = context.getContentResolver().query(
				User.USER_CONTENT_URI,
				new String[] { "invitationCode" },
				null, null, "_index");
		String invitationCode = "";
		if (cursor != null) {
			while (cursor.moveToNext()) {
				invitationCode = cursor.getString(cursor.getColumnIndexOrThrow("invitationCode"));
			}

			cursor.close();
		}
		return invitationCode;
	}

	// 5.获取当前默认小区 ID
	public String getSmallCommunityId() {
		// Reads the DefaultProperty table, which neither clearUsers nor clearAddresses touches, so
		// this value survives logout.
		Cursor cursor = context.getContentResolver().query(
				DefaultProperty.DEFAULTPROPERTY_CONTENT_URI,new String[] { "smallCommunityId" }, null, null,"_index");
		String deaultSmallCommunityId = "";
		if (cursor != null) {
			while (cursor.moveToNext()) {
				deaultSmallCommunityId = cursor.getString(cursor.getColumnIndexOrThrow("smallCommunityId"));
			}
			cursor.close();
		}
		return deaultSmallCommunityId;
	}

	// 6.获取当前城市
	public String getCity() {
		// Address rows hold city, latitude and longitude, and all three read back as empty strings
		// after clearAddresses.
		Cursor cursor = context.getContentResolver().query(
				Address.ADDRESS_CONTENT_URI, new String[] { "city" }, null,
				null, "_index");
		String city = "";
		if (cursor != null) {
			while (cursor.moveToNext()) {
				city = cursor.getString(cursor.getColumnIndexOrThrow("city"));
			}

			cursor.close();
		}
		return city;
	}

	// 7.获取当前地点的纬度
	public String getLatitude() {
		Cursor cursor = context.getContentResolver().query(
				Address.ADDRESS_CONTENT_URI, new String[] { "latitude" },
				null, null, "_index");
		String latitude = "";
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Coordinates are stored and returned as text, and any parsing into numbers is
				// left to the caller.
				latitude = cursor.getString(cursor
						.getColumnIndexOrThrow("latitude"));
			}

			cursor.close();
		}
		return latitude;
	}

	// 8.获取当前地点的经度
	public String getLongitude() {
		Cursor cursor = context.getContentResolver().query(
				Address.ADDRESS_CONTENT_URI, new String[] { "longitude" },
				null, null, "_index");
		String longitude = "";
		if (cursor != null) {
			while (cursor.moveToNext()) {
				longitude = cursor.getString(cursor
						.getColumnIndexOrThrow("longitude"));
			}

			cursor.close();
		}
		return longitude;
	}

	// 登出时清除
	public void clearUsers() {

		// A null selection deletes every row, so this cannot remove a single user.
		context.getContentResolver()
				.delete(User.USER_CONTENT_URI, null, null);
	}

	public void clearAddresses() {

		context.getContentResolver().delete(Address.ADDRESS_CONTENT_URI, null,
				null);
	}

	// 获取店铺  ID
	public String getShopId() {
		// Reads the MyConfig table, which the logout deletes leave in place.
		Cursor cursor = context.getContentResolver().query(
				MyConfig.MY_CONFIG_CONTENT_URI, new String[] { "shopId" },
				null, null, "_index");
		String shopId = "";
		if (cursor != null) {
			while (cursor.moveToNext()) {
				shopId = cursor.getString(cursor.getColumnIndexOrThrow("shopId"));
			}

			cursor.close();
		}
		return shopId;
	}

	/**
	 * Updates data1 on every row with no selection. If the table has no rows, nothing is written
	 * and no row is inserted.
	 */
	public void setConfigData(String data) {
		ContentValues values=new ContentValues();
		values.put("data1", data);
		context.getContentResolver().update(MyConfig.MY_CONFIG_CONTENT_URI, values, null, null);
		
	}
}
