/*
 * Singleton that requests the full city list from the server and caches it in the local database
 * through CloudDbManager. fetchAllCities posts asynchronously and reports to the given handler
 * with succeedCode or failCode, parsing with the given type. loadCities and saveCities read and
 * replace rows in that table. Database errors are only logged.
 */
package com.obveza.store.seller.home.location.data;

import com.obveza.store.seller.home.location.vo.CityVo;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CloudDbManager;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

public class CityRepository {
	
	/**
	 * Created on the first getInstance call.
	 */
	private static CityRepository instance;
	
	private HttpClient requester = HttpClient.getInstance();
	
	private CityRepository() {
		
	}
	
	public static CityRepository getInstance() {
		if (null == instance) {
			instance = new CityRepository();
		}
		return instance;
	}
	
	/**
	 * 请求所有的城市信息
	 */
	public void fetchAllCities(ActivityHandler activityHandler, JsonRequest jsonRequest, int succeedCode, int failCode, Type type) {
		String url = "http://mallmobile.api.example/area/V1.2.0/get_all_city";
		// The URL passes through jsonRequest.buildUrl before it is posted.
		url = jsonRequest.buildUrl(url, "0");
		requester.post2(url, activityHandler, jsonRequest, succeedCode, failCode, type);
	}
	
	/**
	 * 从数据库中加载城市信息
	 * @return 城市列表
	 */
	public List<CityVo> loadCities() {
		// Returned as is, empty, when the query throws.
		List<CityVo> cityList = new ArrayList<CityVo>();
		try {
		    // 从数据库中查询数据。
			cityList = CloudDbManager.getDb().findAll(CityVo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return cityList;
	}
	
	/**
	 * 保存所有城市信息
	 * @param cities 城市列表
	 */
	public void saveCities(List<CityVo> cities) {
		try {
			// Replace inserts each city or overwrites a row with the same key; stored rows absent
			// from cities are left in place.
			CloudDbManager.getDb().replace(cities);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
