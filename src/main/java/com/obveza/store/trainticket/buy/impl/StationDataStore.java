/*
 * Manages the train station list. requestStations asks the server for it through HttpClient. The
 * caller hands the parsed list to saveStations, which empties the StationVo table and writes the
 * new rows, and searchStations filters the stored rows in memory. Database errors are only
 * printed, so a failed save or read can leave searches returning fewer or no results.
 */
package com.obveza.store.trainticket.buy.impl;

import android.text.TextUtils;

import com.obveza.store.trainticket.buy.vo.StationVo;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CloudDbManager;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xutils.ex.DbException;

/**
 * 火车站点数据：从服务器获取，保存在本地数据库（station 表），按输入的文字查找。
 */
public class StationDataStore {

	private static StationDataStore instance;

	public static StationDataStore getInstance() {
		if (instance == null) {
			instance = new StationDataStore();
		}
		return instance;
	}

	/** 请求全部站点 */
	public void requestStations(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type) {
		String url = request.buildUrl("https://api.mall.example/train/ticket/V1.2.0/getStations", "0");
		HttpClient.getInstance().post2(url, handler, request, what, requestCode, type);
	}

	/** 用新取得的站点替换本地保存的站点 */
	public void saveStations(List<StationVo> stations) {
		try {
			// Deleting first keeps stations the server dropped from lingering; if saveOrUpdate
			// then fails, the table stays empty until the next save.
			CloudDbManager.getDb().delete(StationVo.class);
			CloudDbManager.getDb().saveOrUpdate(stations);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在本地站点中查找：站名包含关键字，或站点编码以关键字开头，或匹配串包含关键字（不分大小写）。
	 * 关键字为空时返回全部站点。
	 */
	public List<StationVo> searchStations(String keyword) {
		List<StationVo> all = null;
		try {
			all = CloudDbManager.getDb().findAll(StationVo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		List<StationVo> result = new ArrayList<StationVo>();
		if (all == null) {
			return result;
		}
		// The keyword is trimmed and lower-cased with the same default locale applied to each
		// field, so matching ignores case. Example: " BJ " becomes bj and matches code bjp by
		// prefix, or any name or match text containing bj.
		String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.getDefault());
		for (StationVo vo : all) {
			if (TextUtils.isEmpty(key) || contains(vo.getStationName(), key) || startsWith(vo.getStationCode(), key)
					|| contains(vo.getMatch(), key)) {
				result.add(vo);
			}
		}
		return result;
	}

	private static boolean contains(String value, String key) {
		return value != null && value.toLowerCase(Locale.getDefault()).contains(key);
	}

	private static boolean startsWith(String value, String key) {
		return value != null && value.toLowerCase(Locale.getDefault()).startsWith(key);
	}
}
