/*
 * Serves as the single CountyCityRepository. It posts the city list request under the
 * train/passenger path, keeps whatever list the caller later saves, and searches that saved list.
 * Fetching and saving are separate steps, so searchCountyCities returns an empty list until
 * saveCountyCities has been called with the parsed reply.
 */
package com.obveza.store.trainticket.passenger.impl;

import android.text.TextUtils;

import com.obveza.store.trainticket.passenger.api.CountyCityRepository;
import com.obveza.store.trainticket.passenger.vo.CountyCityVo;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * CountyCityRepository 的唯一实例：城市从服务器（train/passenger 路径）获取，保存在内存中。
 */
public class CountyCityRepositoryProvider implements CountyCityRepository {

	private static CountyCityRepositoryProvider instance;

	private List<CountyCityVo> countyCities;

	public static CountyCityRepositoryProvider getInstance() {
		if (instance == null) {
			instance = new CountyCityRepositoryProvider();
		}
		return instance;
	}

	@Override
	public void requestCountyCities(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type) {
		// URLs are built the same way as in the other API classes, with buildUrl and "0". post2
		// then delivers the reply to the handler under what or requestCode.
		String url = request.buildUrl("https://api.mall.example/train/passenger/V1.2.0/getCountyCityList", "0");
		HttpClient.getInstance().post2(url, handler, request, what, requestCode, type);
	}

	@Override
	public void saveCountyCities(List<CountyCityVo> cities) {
		this.countyCities = cities;
	}

	@Override
	public List<CountyCityVo> getCountyCities() {
		return countyCities;
	}

	@Override
	public List<CountyCityVo> searchCountyCities(String keyword) {
		// A fresh list is always returned, never the saved one, so callers may change the result
		// freely; with nothing saved the result is empty rather than null.
		List<CountyCityVo> result = new ArrayList<CountyCityVo>();
		if (countyCities == null) {
			return result;
		}
		for (CountyCityVo city : countyCities) {
			// An empty or null keyword matches every city. Otherwise the keyword must appear
			// somewhere in the city name, case-sensitively, and a city with a null name never
			// matches.
			if (TextUtils.isEmpty(keyword) || (city.getCityName() != null && city.getCityName().contains(keyword))) {
				result.add(city);
			}
		}
		return result;
	}
}
