/*
 * Sends the two community lookups, nearby by coordinates and by keyword, through one shared HTTP
 * client. Callers get the single instance, build a JsonRequest, and pass the handler, the success
 * and failure codes and the result type, which go unchanged to the client's post2.
 */
package com.obveza.store.seller.home.location.api;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * 小区查询接口
 */
public class LocationApi {

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static LocationApi instance;

	private HttpClient requester = HttpClient.getInstance();

	private LocationApi() {

	}

	public static LocationApi getInstance() {
		if (null == instance) {
			instance = new LocationApi();
		}
		return instance;
	}

	/**
	 * 查询坐标附近的小区
	 */
	public void requestNearbyCommunities(ActivityHandler activityHandler, JsonRequest jsonRequest, int succeedCode, int failCode, Type type) {
		// The request builds the URL from the endpoint and the fixed second argument; the two
		// methods differ only in the endpoint.
		String url = jsonRequest.buildUrl("http://mallmobile.api.example/area/V1.2.0/get_nearby_community", "0");
		requester.post2(url, activityHandler, jsonRequest, succeedCode, failCode, type);
	}

	/**
	 * 按关键词查询城市内的小区
	 */
	public void searchCommunities(ActivityHandler activityHandler, JsonRequest jsonRequest, int succeedCode, int failCode, Type type) {
		String url = jsonRequest.buildUrl("http://mallmobile.api.example/area/V1.2.0/search_community", "0");
		requester.post2(url, activityHandler, jsonRequest, succeedCode, failCode, type);
	}
}
