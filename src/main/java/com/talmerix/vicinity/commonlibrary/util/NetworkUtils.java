/*
 * Static helpers around a Context: connectivity checks, screen size, device and app identifiers,
 * dialing, WebView cache removal and an installed-package check. Several public methods are
 * aliases that return exactly what another one returns, so changing the base method changes them
 * all.
 */
package com.talmerix.vicinity.commonlibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.io.File;

/**
 * 网络状态、屏幕、版本与设备标识
 */
public class NetworkUtils {

	/** 当前是否有可用的网络连接 */
	public static boolean isNetworkAvailable(Context context) {
		// A null context or a missing ConnectivityManager counts as offline instead of throwing.
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Only a connected active network counts; having no active network gives false.
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isConnected(Context context) {
		return isNetworkAvailable(context);
	}

	/** 网络类型名称(如 WIFI、MOBILE), 无网络时为空串 */
	public static String getNetworkType(Context context) {
		// Unlike isNetworkAvailable, this does not check for a null context.
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info == null ? "" : info.getTypeName();
	}

	/** 屏幕宽高(像素) */
	public static int[] getScreenSize(Context context) {
		return ViewHelper.getScreenSize(context);
	}

	public static int getScreenWidth(Activity activity) {
		// Index 0 is the width and index 1 the height, as getScreenSize's comment states.
		return getScreenSize(activity)[0];
	}

	public static int getScreenHeight(Activity activity) {
		return getScreenSize(activity)[1];
	}

	/** 设备标识 */
	public static String getMachineCode(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A missing ANDROID_ID becomes an empty string, so callers never get null; getDeviceId and
		// getUniqueId return this same value.
		return id == null ? "" : id;
	}

	public static String getDeviceId(Context context) {
		return getMachineCode(context);
	}

	public static String getUniqueId(Context context) {
		return getMachineCode(context);
	}

	/**
	 * Looks up this app's own package; the not-found case becomes null, which the version getters
	 * turn into "" or 0.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 应用版本名 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static String getAppVersion(Context context) {
		return getVersionName(context);
	}

	/** 显示用的版本文字 */
	public static String getVersionText(Context context) {
		return getVersionName(context);
	}

	/** 应用版本号 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/** 打开拨号界面 */
	public static void dialPhone(Context context, String telephone) {
		ViewHelper.dialPhone(context, telephone);
	}

	/**
	 * Makes the same call as dialPhone.
	 */
	public static void callPhone(Context context, String telephone) {
		ViewHelper.dialPhone(context, telephone);
	}

	/** 清除 WebView 的缓存数据库与缓存目录 */
	public static void clearWebCache(Context context) {
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
		deleteFiles(new File(context.getCacheDir(), "webviewCache"));
	}

	/**
	 * Deletes depth first, children before their directory, because File.delete does not remove a
	 * non-empty directory; listFiles returns null for plain or missing files, which ends the
	 * recursion.
	 */
	private static void deleteFiles(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFiles(child);
			}
		}
		file.delete();
	}

	/** 是否安装了微信 */
	public static boolean isWeixinInstalled(Context context) {
		try {
			// The lookup either succeeds or throws NameNotFoundException, which answers the
			// question without reading the returned info.
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
