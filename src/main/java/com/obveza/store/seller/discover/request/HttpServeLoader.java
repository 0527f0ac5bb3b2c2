/*
 * Implements ServeLoader by posting each request through the shared HttpClient to a fixed list
 * endpoint. The handler, request code, page number and return type are passed straight through, so
 * each reply reaches the caller's handler with its own code. getInstance creates one instance on
 * its first call and returns that same instance afterwards.
 */
package com.obveza.store.seller.discover.request;

import com.obveza.store.seller.discover.callback.ServeLoader;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

public class HttpServeLoader implements ServeLoader {

	// 单例模式的步骤1：私有化自身的构造器
	private HttpServeLoader() {
	}

	// 单例模式的步骤2：用一个静态的自身对象来持有对应类的唯一实例
	private static HttpServeLoader instance;

	// 单例模式的步骤3：提供一个公有的静态方法以产生该对象的实例
	public static HttpServeLoader getInstance() {
		if (instance == null) {
			instance = new HttpServeLoader();
		}
		return instance;
	}

	/**
	 * Bound once, when the single instance is created, to HttpClient's shared instance.
	 */
	private HttpClient requester = HttpClient.getInstance();

	@Override
	public void loadColumns(ActivityHandler handler, JsonRequest params, int requestCode, int pageNumber, Type returnType) {
		// buildUrl joins the column endpoint with params and "0"; the two methods differ only in
		// the endpoint they post to.
		requester.post2(params.buildUrl("http://mallmobile.api.shop.example/column/operation/V1.2.0/list", "0"), handler, params, requestCode, pageNumber, returnType);
	}

	@Override
	public void loadServes(ActivityHandler handler, JsonRequest params, int requestCode, int pageNumber, Type returnType) {
		requester.post2(params.buildUrl("http://mallmobile.api.shop.example/server/V1.2.0/list", "0"), handler, params, requestCode, pageNumber, returnType);
	}

}
