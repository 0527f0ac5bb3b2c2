/*
 * A JSONObject request body that fills itself when built. It takes "token" from the user content
 * provider and "version" from the app's version name. Callers then attach a payload under "data",
 * and an object payload also gets the session's userId. buildUrl separately appends device and
 * client query parameters, the token read at construction, and a timestamped encrypted value to a
 * URL. The many set* methods all forward to putData(JSONObject).
 */
package com.talmerix.vicinity.commonlibrary.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import com.talmerix.vicinity.commonlibrary.log2.Logger;
import com.talmerix.vicinity.commonlibrary.vo.User;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求包装类，自动添加token和version字段到JSONObject对象中<br>
 * 同时自动添加网络类型，终端类型，手机型号，终端版本号等字段
 */
public class JsonRequest extends JSONObject {

    private boolean tokenChecked = false;
    private String machineCodeQuery = "?machineCode=";
    private String machineCodeParam = "&machineCode=";
    private String networkTypeParam = "&networkType=";
    private String screenParam = "&screen=";
    private String screenSeparator = "x";
    private String clientVersionParam = "&clientVersion=";
    private String brandParam = "&brand=";
    private String tokenParam = "&token=";
    private String questionMark = "?";
    private String dataKey = "data";
    private String clientTypeParam = "&clientType=";
    private String tokenValue = "";

    private String versionParam = "&version=V";

	private Context context;
	private UserDataProvider userSession;

	public JsonRequest(Context context) {
		this.context = context;
        // queryToken reads through context, so it must run after context is assigned.
        this.tokenValue = queryToken();
		userSession = new UserDataProvider(context);
		// 调用父类方法传入数据
		try {
			this.put("token", this.tokenValue);

			String version = NetworkUtils.getVersionName(context);
			this.put("version", version);
		} catch (Exception e) {
			Logger.error(JsonRequest.class.getSimpleName(), e.getMessage());
		}
	}

	/** 添加数据对象 */
	public void putData(JSONObject data) {
		try {
			this.put(dataKey, data);
			// JSONObject.put keeps a reference to data, so the userId added afterwards still shows
			// up under "data" in this request.
			data.put("userId", userSession.getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setData(JSONObject data) {
		putData(data);
	}

	public void setParams(JSONObject data) {
		putData(data);
	}

	public void setJson(JSONObject data) {
		putData(data);
	}

	public void attachParams(JSONObject data) {
		putData(data);
	}

	public void setJsonData(JSONObject data) {
		putData(data);
	}

	public void setJsonObject(JSONObject data) {
		putData(data);
	}

	public void setJsonParams(JSONObject data) {
		putData(data);
	}

	/** 添加数据集合 */
	public void putData(JSONArray data) {
		try {
			// Array payloads are stored as given, with no userId added.
			this.put(dataKey, data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    private String queryToken() {
        String token = "";
        // Rows are sorted by _index and the loop keeps the last one, so the highest-ordered row's
        // token wins. With no rows or a null cursor the token is "".
        Cursor cursor = context.getContentResolver().query(User.USER_CONTENT_URI, new String[]{"token"}, null, null, "_index");
        if(cursor != null){
            while (cursor.moveToNext()) {
                token = cursor.getString(cursor.getColumnIndexOrThrow("token"));
            }
            cursor.close();
        }
        return token;
    }

	/**
	 * 构造http请求
	 */
	public String buildUrl(String appendUrl, String token) {
		StringBuilder url = new StringBuilder(appendUrl);
		int[] screen = NetworkUtils.getScreenSize(context);
		String brand = Build.MODEL.replace(" ", "");
		// The first added parameter opens the query with "?" unless the URL already has one, and
		// then joins with "&".
		if (!appendUrl.contains(questionMark)) {
			url.append(machineCodeQuery);
		} else {
			url.append(machineCodeParam);
		}
		// Appends machine code, network type, screen as width x height, OS release, model with
		// spaces removed, clientType fixed at 3, version code prefixed with "V", and the token
		// read at construction.
		url.append(NetworkUtils.getMachineCode(context)).append(networkTypeParam)
				.append(NetworkUtils.getNetworkType(context)).append(screenParam)
				.append(screen[0]).append(screenSeparator).append(screen[1])
				.append(clientVersionParam).append(Build.VERSION.RELEASE)
				.append(brandParam).append(brand).append(clientTypeParam)
				.append(3).append(versionParam).append(NetworkUtils.getVersionCode(context))
				.append(tokenParam).append(tokenValue);

		long cur = System.currentTimeMillis();
		try {
			// The "deers" value is the current millis followed by the URL-encoded DES result of
			// those same millis joined to the machine code. On failure it is logged and the
			// parameter is left out.
			String dst = cur + NetworkUtils.getMachineCode(context);
			url.append("&deers=").append(
					cur
							+ URLEncoder.encode(DesUtils.encrypt(dst, "DES_KEY_PLACEHOLDER"), "UTF-8"));
		} catch (Exception e) {
			Logger.error(JsonRequest.class.getSimpleName(), e.getMessage());
		}
		return url.toString();
	}
}
