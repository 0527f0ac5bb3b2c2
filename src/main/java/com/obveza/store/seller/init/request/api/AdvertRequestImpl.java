/*
 * Sends the home-page advert list request. A lazily created single instance holds the shared
 * HttpClient. Each onResult call builds the endpoint URL from the given JsonRequest, logs it, and
 * posts it, passing the caller's handler, tag pair and response type through unchanged.
 */
package com.obveza.store.seller.init.request.api;

import com.obveza.store.seller.init.request.callback.ResponseHandler;
import com.talmerix.vicinity.commonlibrary.log2.Logger;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * ClassName: AdvertRequestImpl Function: 获得首页广告图片信息实现类
 */
public class AdvertRequestImpl implements ResponseHandler {

	private static AdvertRequestImpl instance;

	private HttpClient sender;

	private AdvertRequestImpl() {
		sender = HttpClient.getInstance();
	}

	public static AdvertRequestImpl getInstance() {
		if (instance == null) {
			instance = new AdvertRequestImpl();
		}
		return instance;
	}

	@Override
	public void onResult(ActivityHandler mActivityHandler, JsonRequest jsonRequest,
			int requestTag, int errorTag, Type mResponseType) {
		// Logs the fully built request URL under the class name; the same URL is then built again
		// and posted.
		Logger.info(AdvertRequestImpl.class.getSimpleName(), jsonRequest
				.buildUrl("http://mallmobile.api.shop.example/advert/advertInfo/V2.2.0/findAdvertList", "0"));
		String requestUrl = jsonRequest.buildUrl("http://mallmobile.api.shop.example/advert/advertInfo/V2.2.0/findAdvertList",
				"0");
		sender.post2(requestUrl, mActivityHandler, jsonRequest, requestTag,
				errorTag, mResponseType);
	}
}
