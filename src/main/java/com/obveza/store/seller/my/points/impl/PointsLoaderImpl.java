/*
 * Sends the two points queries to the server. Each method builds a URL from the JsonRequest and a
 * fixed endpoint path. It then passes that URL to the shared HttpClient's post2, along with the
 * handler, the success and error message codes and the Type to parse the reply into. getInstance
 * creates one instance lazily and returns the same one afterwards.
 */
package com.obveza.store.seller.my.points.impl;

import com.obveza.store.seller.my.points.loader.PointsLoader;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

public class PointsLoaderImpl implements PointsLoader {

	HttpClient requester = HttpClient.getInstance();

	private static PointsLoaderImpl instance = null;

	private PointsLoaderImpl() {
		super();
	}

	public static PointsLoaderImpl getInstance() {
		if (instance == null) {
			instance = new PointsLoaderImpl();
		}
		return instance;
	}

	@Override
	public void loadPoints(ActivityHandler handler, JsonRequest request, int what, int errorWhat, Type typeOfT) {
		// Both methods pass "0" as the second buildUrl argument; only the endpoint path differs
		// between the points query and the records query.
		String url = request.buildUrl("https://api.example/point/V1.2.0/find", "0");
		requester.post2(url, handler, request, what, errorWhat, typeOfT);
	}

	/**
	 * 查询积分明细记录
	 */
	@Override
	public void loadRecords(ActivityHandler handler, JsonRequest request, int what, int errorWhat, Type typeOfT) {
		String url = request.buildUrl("https://api.example/point/V1.2.0/record", "0");
		requester.post2(url, handler, request, what, errorWhat, typeOfT);
	}
}
