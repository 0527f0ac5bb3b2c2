/*
 * Static get, put and remove wrappers over one private SharedPreferences file, named by
 * preferencesName. Each write opens an editor, sets one key, commits synchronously and returns
 * whether the commit succeeded. Reads return the supplied default when the key is absent.
 * Overloads without a default use "" for strings, -1 for longs and false for booleans. The
 * numbered getters only forward. preferencesName is public and mutable, so changing it sends every
 * later call to a different file.
 */
package com.talmerix.vicinity.commonlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
	
	/**
	 * Every method reads this at call time, so data written under one name is invisible after it
	 * changes.
	 */
	public static String preferencesName = "PreferencesUtils";

	/**
	 * 把字符串数据存进SharedPreferences
	 */
	public static boolean putString(Context context, String key, String value){
		SharedPreferences sp = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit blocks the calling thread until the write to disk finishes, and returns false if
		// it failed.
		return editor.commit();
	}
	
	/**
	 * 从SharedPreferences中取出字符串数据
	 */
	public static String getString(Context context, String key) {
		return getString(context, key, "");
	}
	
	/**
	 * 从SharedPreferences中取出字符串数据
	 */
	public static String getString(Context context, String key, String obj) {
		SharedPreferences sp = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		// If the key holds a value of another type, SharedPreferences throws ClassCastException
		// instead of returning the default.
		return sp.getString(key, obj);
	}
	
	/**
	 * 把整形数据存进SharedPreferences
	 */
	public static boolean putInt(Context context, String key, int value){
		SharedPreferences sp = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		return editor.commit();
	}
	
	/**
	 * 从SharedPreferences中取出整形数据
	 */
	public static int getInt(Context context, String key, int defValue){
		SharedPreferences sp = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		return sp.getInt(key, defValue);
	}
	
	/**
	 * 把长整型数据存进SharedPreferences
	 */
	public static boolean putLong(Context context, String key, long value){
		SharedPreferences sp = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(key, value);
		return editor.commit();
	}
	
	/**
	 * 从SharedPreferences中取出长整型数据
	 */
	public static long getLong(Context context, String key){
		// -1 lets callers tell a missing key apart from a stored 0.
		return getLong(context, key, -1L);
	}

	
	/**
	 * 从SharedPreferences中取出长整型数据
	 */
	public static long getLong(Context context, String key, long defValue){
		SharedPreferences sp = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		return sp.getLong(key, defValue);
	}
	
	/**
	 * 把布尔数据存进SharedPreferences
	 */
	public static boolean putBoolean(Context context, String key, boolean value){
		SharedPreferences sp = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}
	
	/**
	 * 从SharedPreferences中取出布尔数据
	 */
	public static boolean getBoolean(Context context, String key){
		// A missing key reads as false here, unlike callers that pass their own default.
		return getBoolean(context, key, false);
	}
	
	/**
	 * 从SharedPreferences中取出布尔数据
	 */
	public static boolean getBoolean(Context context, String key, boolean defValue){
		SharedPreferences sp = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}
	
	/**
	 * 删除键的值
	 */
	public static boolean remove(Context context, String key){
		SharedPreferences sp = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		// Removing a key that was never stored still commits, and returns true when the write
		// succeeds.
		return editor.commit();
	}

	public static String getString3(Context context, String key) {
		return getString(context, key);
	}

	public static long getLong3(Context context, String key) {
		return getLong(context, key);
	}

	public static boolean getBoolean3(Context context, String key, boolean defValue) {
		return getBoolean(context, key, defValue);
	}
}
