/*
 * Sends the prize record list request. loadPrizes builds the URL from the JsonRequest and a fixed
 * endpoint, then passes it to the shared HttpClient's post2 with the handler, the success and
 * error codes and the reply Type. getInstance creates one instance lazily and reuses it.
 */
package com.obveza.store.seller.my.prize.impl;

import com.obveza.store.seller.my.prize.loader.PrizeLoader;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

public class PrizeLoaderImpl implements PrizeLoader {
	private static PrizeLoaderImpl instance = null;
	private HttpClient requester = HttpClient.getInstance();

	/**
	 * 私有化构造方法
	 */
	private PrizeLoaderImpl() {
		super();
	}

	public static PrizeLoaderImpl getInstance() {
		if (instance == null) {
			instance = new PrizeLoaderImpl();
		}
		return instance;
	}

	@Override
	public void loadPrizes(ActivityHandler handler, JsonRequest request, int what, int errorWhat, Type typeOfT) {
		String url = request.buildUrl("https://api.example/lottery/recordList", "0");
		requester.post2(url, handler, request, what, errorWhat, typeOfT);
	}

}
