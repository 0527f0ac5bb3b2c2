/*
 * Exposes four SQLite tables, user, property, address and myConfig, through a content provider. A
 * static UriMatcher gives each table an odd code for the whole table and the next even code for a
 * single row. query and insert accept only whole-table URIs, while delete and update also take a
 * row URI whose numeric segment becomes an _index condition. onCreate opens one writable database
 * that every method shares, and applyBatch runs a batch in a single transaction. Writes notify
 * observers through the content resolver, so cursors returned by query can refresh.
 */
package com.talmerix.vicinity.commonlibrary.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.talmerix.vicinity.commonlibrary.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class CommonProvider extends ContentProvider {
	private static final String className = CommonProvider.class.getName();
	
	/**
	 * uri matcher model
	 */
	private static  final UriMatcher uriMatcher;
	/**
	 * define url and it's match id
	 */
	static {
		// Codes are odd for a whole table and even for one row of it; '#' matches only a numeric
		// segment, which delete and update read as the row's _index.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.obveza.store.commonlibrary", "user", 1); 
		uriMatcher.addURI("com.obveza.store.commonlibrary", "user/#", 2);
		uriMatcher.addURI("com.obveza.store.commonlibrary", "property", 3); 
		uriMatcher.addURI("com.obveza.store.commonlibrary", "property/#", 4);
		uriMatcher.addURI("com.obveza.store.commonlibrary", "address", 5); 
		uriMatcher.addURI("com.obveza.store.commonlibrary", "address/#", 6);
		uriMatcher.addURI("com.obveza.store.commonlibrary", "myConfig", 7);
		uriMatcher.addURI("com.obveza.store.commonlibrary", "myConfig/#", 8);
	}
	
	/**
	 * Identity map of the columns a user query may name. SQLiteQueryBuilder uses all its values
	 * when the projection is null, and a plain requested column that is not a key here makes the
	 * query throw.
	 */
	private static final HashMap<String, String> userProjectionMap;
	static {
		userProjectionMap = new HashMap<String, String>();
		userProjectionMap.put("_index", "_index");
		userProjectionMap.put("token", "token");
		userProjectionMap.put("userId", "userId");
		userProjectionMap.put("loginName", "loginName");
		userProjectionMap.put("nickName", "nickName");
		userProjectionMap.put("phone", "phone");
		userProjectionMap.put("picServerUrl", "picServerUrl");
		userProjectionMap.put("picUrl", "picUrl");
		userProjectionMap.put("sysNotice", "sysNotice");
		userProjectionMap.put("profession", "profession");
		userProjectionMap.put("invitationCode", "invitationCode");
		userProjectionMap.put("data1", "data1");
		userProjectionMap.put("data2", "data2");
		userProjectionMap.put("data3", "data3");
	}
	
	/**
	 * Columns a property query may name, each mapped to itself as for the user table.
	 */
	private static final HashMap<String, String> propertyProjectionMap;
	static {
		propertyProjectionMap = new HashMap<String, String>();
		propertyProjectionMap.put("_index", "_index");
		propertyProjectionMap.put("isDefaultRoom", "isDefaultRoom");
		propertyProjectionMap.put("qrCode", "qrCode");
		propertyProjectionMap.put("smallCommunityId", "smallCommunityId");
		propertyProjectionMap.put("smallCommunityName", "smallCommunityName");
		propertyProjectionMap.put("address", "address");
		propertyProjectionMap.put("userType", "userType");
		propertyProjectionMap.put("residentId", "residentId");
		propertyProjectionMap.put("buildingId", "buildingId");
		propertyProjectionMap.put("buildingName", "buildingName");
		propertyProjectionMap.put("cellId", "cellId");
		propertyProjectionMap.put("cellName", "cellName");
		propertyProjectionMap.put("roomId", "roomId");
		propertyProjectionMap.put("roomName", "roomName");
		propertyProjectionMap.put("phone", "phone");
		propertyProjectionMap.put("propertyStatus", "propertyStatus");
		propertyProjectionMap.put("data1", "data1");
		propertyProjectionMap.put("data2", "data2");
		propertyProjectionMap.put("data3", "data3");
	}
	
	/**
	 * Columns an address query may name, each mapped to itself.
	 */
	private static final HashMap<String, String> addressProjectionMap;
	static {
		addressProjectionMap = new HashMap<String, String>();
		addressProjectionMap.put("_index", "_index");
		addressProjectionMap.put("addressId", "addressId");
		addressProjectionMap.put("communityId", "communityId");
		addressProjectionMap.put("province", "province");
		addressProjectionMap.put("city", "city");
		addressProjectionMap.put("district", "district");
		addressProjectionMap.put("latitude", "latitude");
		addressProjectionMap.put("longitude", "longitude");
		addressProjectionMap.put("contactName", "contactName");
		addressProjectionMap.put("contactMobile", "contactMobile");
		addressProjectionMap.put("addressName", "addressName");
		addressProjectionMap.put("detailAddress", "detailAddress");
		addressProjectionMap.put("area", "area");
		addressProjectionMap.put("data1", "data1");
		addressProjectionMap.put("data2", "data2");
		addressProjectionMap.put("data3", "data3");
	}
	
	/**
	 * Columns a myConfig query may name, each mapped to itself.
	 */
	private static final HashMap<String, String> configProjectionMap;
	static {
		configProjectionMap = new HashMap<String, String>();
		configProjectionMap.put("_index", "_index");
		configProjectionMap.put("hasSharePresents", "hasSharePresents");
		configProjectionMap.put("shareUrl", "shareUrl");
		configProjectionMap.put("activityId", "activityId");
		configProjectionMap.put("unreadMessageCount", "unreadMessageCount");
		configProjectionMap.put("shopId", "shopId");
		configProjectionMap.put("data1", "data1");
		configProjectionMap.put("data2", "data2");
		configProjectionMap.put("data3", "data3");
	}

	/**
	 * Opened in onCreate and shared by every operation; the operations of a batch also run on it,
	 * so applyBatch's transaction covers them.
	 */
	private DatabaseHelper dbHelper = null;
	private SQLiteDatabase database = null;
	/**
	 * Resolver used by insert to announce new rows; delete and update fetch the resolver from the
	 * context each time instead.
	 */
	private ContentResolver contentResolver = null;

	@Override
	public String getType(Uri uri) {		
		// Only the user table URIs have a MIME type; any other code, including those of the other
		// tables, throws.
		switch (uriMatcher.match(uri)) {
			case 1:
				return "vnd.android.cursor.dir/com.obveza.store.commonlibrary";
			case 2:
				return "vnd.android.cursor.item/com.obveza.store.commonlibrary";
			default:
				throw new IllegalArgumentException("Error Uri: " + uri);
		}
	}
	
	@Override
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {

		// The whole batch shares one transaction. super.applyBatch runs each operation through
		// this provider's insert, update or delete, and unless every one succeeds,
		// setTransactionSuccessful is skipped and endTransaction rolls all of them back.
		database.beginTransaction();
		try {
			ContentProviderResult[] result = super.applyBatch(operations);
			database.setTransactionSuccessful();
			return result;

		} catch (Exception e) {
			e.printStackTrace();
			// Apart from runtime exceptions, super.applyBatch only declares
			// OperationApplicationException, so the cast rethrows the original exception.
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw (OperationApplicationException) e;

		} finally {
			database.endTransaction();
		}
	}

	@Override
	public boolean onCreate() {
		contentResolver = getContext().getContentResolver();
		// The writable database is opened once here, so every later call assumes onCreate has
		// already run.
		dbHelper = new DatabaseHelper(getContext(), "commonlibray.db", null, 4);
		database = dbHelper.getWritableDatabase();		
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		Cursor c = null;
		// A fresh builder per call, since the table and projection map are set for each table.
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();

		// Only the whole-table codes are handled; a single-row URI or an unknown one falls through
		// and the method returns null.
		switch (uriMatcher.match(uri)) {
			case 1:
				sqlBuilder.setTables("user");
				sqlBuilder.setProjectionMap(userProjectionMap);
				// With no sort order given, rows come back in _index order.
				String orderBy = TextUtils.isEmpty(sortOrder) ? "_index"
						: sortOrder;
				c = sqlBuilder.query(database, projection, selection,
						selectionArgs, null, null, orderBy);
				// The cursor is then told when insert, delete or update notify this URI or a row
				// URI beneath it.
				c.setNotificationUri(getContext().getContentResolver(), uri);
				return c;
				
			case 3:
				sqlBuilder.setTables("property");
				sqlBuilder.setProjectionMap(propertyProjectionMap);
				String orderBy2 = TextUtils.isEmpty(sortOrder) ? "_index"
						: sortOrder;
				c = sqlBuilder.query(database, projection, selection,
						selectionArgs, null, null, orderBy2);
				c.setNotificationUri(getContext().getContentResolver(), uri);
				return c;

			case 5:
				sqlBuilder.setTables("address");
				sqlBuilder.setProjectionMap(addressProjectionMap);
				String orderBy3 = TextUtils.isEmpty(sortOrder) ? "_index"
						: sortOrder;
				c = sqlBuilder.query(database, projection, selection,
						selectionArgs, null, null, orderBy3);
				c.setNotificationUri(getContext().getContentResolver(), uri);
				return c;
				
			case 7:
				sqlBuilder.setTables("myConfig");
				sqlBuilder.setProjectionMap(configProjectionMap);
				String orderBy4 = TextUtils.isEmpty(sortOrder) ? "_index"
						: sortOrder;
				c = sqlBuilder.query(database, projection, selection,
						selectionArgs, null, null, orderBy4);
				c.setNotificationUri(getContext().getContentResolver(), uri);
				return c;

		}
		
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		long rowId = 0;
		switch (uriMatcher.match(uri)) {

			case 1: 
				// database.insert returns -1 on failure, which becomes an SQLiteException instead
				// of a returned URI.
				rowId = database.insert("user", "", values);				
				if (rowId < 0 )
					throw new SQLiteException("Unable to insert "+ values+ " for " + uri);
				
				// The new row id is appended to the table URI, so row 12 in user gives a URI
				// ending in user/12, and observers are told about that row URI.
				Uri successUri = ContentUris.withAppendedId(uri, rowId);
				contentResolver.notifyChange(successUri, null);
				return successUri;
				
			case 3:
				rowId = database.insert("property", "", values);				
				if (rowId < 0 )
					throw new SQLiteException("Unable to insert "+ values+ " for " + uri);
				
				Uri successUri2 = ContentUris.withAppendedId(uri, rowId);
				contentResolver.notifyChange(successUri2, null);
				return successUri2;
				
			case 5:
				rowId = database.insert("address", "", values);				
				if (rowId < 0 )
					throw new SQLiteException("Unable to insert "+ values+ " for " + uri);
				
				Uri successUri3 = ContentUris.withAppendedId(uri, rowId);
				contentResolver.notifyChange(successUri3, null);
				return successUri3;
				
			case 7:
				rowId = database.insert("myConfig", "", values);				
				if (rowId < 0 )
					throw new SQLiteException("Unable to insert "+ values+ " for " + uri);
				
				Uri successUri4 = ContentUris.withAppendedId(uri, rowId);
				contentResolver.notifyChange(successUri4, null);
				return successUri4;
				
			// Single-row URIs and unknown ones are rejected.
			default:
				throw new IllegalArgumentException("Error Uri: " + uri);
				
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		// Holds the number of rows removed; -1 is only the starting value, since every path either
		// assigns it or throws.
		int result = -1;
		switch (uriMatcher.match(uri)) {
			case 1:
				result = database.delete("user", selection, selectionArgs);
				break;
			case 2:
				// Path segment 1 is the numeric id matched by '#'. It becomes an _index condition
				// ANDed with any caller selection, so user/5 with selection phone=? deletes where
				// _index=5 AND (phone=?).
				String notificationId = uri.getPathSegments().get(1);
				String where = "_index"
						+ "="
						+ notificationId
						+ ((!TextUtils.isEmpty(selection)) ? " AND (" + selection
								+ ')' : "");
				result = database.delete("user", where, selectionArgs);
				break;
				
			case 3:
				result = database.delete("property", selection, selectionArgs);
				break;
			case 4:
				String notificationId2 = uri.getPathSegments().get(1);
				String where2 = "_index"
						+ "="
						+ notificationId2
						+ ((!TextUtils.isEmpty(selection)) ? " AND (" + selection
								+ ')' : "");
				result = database.delete("property", where2, selectionArgs);
				break;
			case 5:
				result = database.delete("address", selection, selectionArgs);
				break;
			case 6:
				String notificationId3 = uri.getPathSegments().get(1);
				String where3 = "_index"
						+ "="
						+ notificationId3
						+ ((!TextUtils.isEmpty(selection)) ? " AND (" + selection
								+ ')' : "");
				result = database.delete("address", where3, selectionArgs);
				break;
			case 7:
				result = database.delete("myConfig", selection, selectionArgs);
				break;
			case 8:
				String notificationId4 = uri.getPathSegments().get(1);
				String where4 = "_index"
						+ "="
						+ notificationId4
						+ ((!TextUtils.isEmpty(selection)) ? " AND (" + selection
								+ ')' : "");
				result = database.delete("myConfig", where4, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unnown URI" + uri);
		}
		
		// Observers of the given URI are notified even when no row matched.
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		// Update mirrors delete: table URIs use the caller's selection as it is, row URIs add the
		// _index condition, and the count of changed rows is returned.
		int result = -1;
		switch (uriMatcher.match(uri)) {
			case 1:
				result = database.update("user", values, selection, selectionArgs);
				break;
			case 2:
				// For user/7 with no selection, the where clause is just _index=7.
				String notificationId = uri.getPathSegments().get(1);
				String where = "_index"
						+ "="
						+ notificationId
						+ ((!TextUtils.isEmpty(selection)) ? " AND (" + selection
								+ ')' : "");
				result = database.update("user", values, where, selectionArgs);
				break;
				
			case 3:
				result = database.update("property", values, selection, selectionArgs);
				break;
			case 4:
				String notificationId2 = uri.getPathSegments().get(1);
				String where2 = "_index"
						+ "="
						+ notificationId2
						+ ((!TextUtils.isEmpty(selection)) ? " AND (" + selection
								+ ')' : "");
				result = database.update("property", values, where2, selectionArgs);
				break;
			case 5:
				result = database.update("address", values, selection, selectionArgs);
				break;
			case 6:
				String notificationId3 = uri.getPathSegments().get(1);
				String where3 = "_index"
						+ "="
						+ notificationId3
						+ ((!TextUtils.isEmpty(selection)) ? " AND (" + selection
								+ ')' : "");
				result = database.update("address", values, where3, selectionArgs);
				break;
			case 7:
				result = database.update("myConfig", values, selection, selectionArgs);
				break;
			case 8:
				String notificationId4 = uri.getPathSegments().get(1);
				String where4 = "_index"
						+ "="
						+ notificationId4
						+ ((!TextUtils.isEmpty(selection)) ? " AND (" + selection
								+ ')' : "");
				result = database.update("myConfig", values, where4, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unnown URI" + uri);
		}
		
		// Observers are notified after every update that does not throw, including one that
		// changed zero rows.
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}

}
