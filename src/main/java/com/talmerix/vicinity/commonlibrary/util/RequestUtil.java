/*
 * Builds a new JSON object of common request fields on each call: a fixed client type, the device
 * model without spaces, and the OS release.
 */
package com.talmerix.vicinity.commonlibrary.util;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求的公共参数: 终端类型、手机型号和系统版本
 */
public class RequestUtil {

	public static JSONObject getCommonParam() throws JSONException {
		JSONObject param = new JSONObject();
		param.put("clientType", "3");
		param.put("brand", Build.MODEL.replace(" ", ""));
		param.put("clientVersion", Build.VERSION.RELEASE);
		return param;
	}
}
