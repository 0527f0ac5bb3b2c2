/*
 * Lazily created singleton that implements UserApi by posting each request through the shared
 * HttpClient. Every method follows the same pattern: buildUrl combines a fixed endpoint with the
 * second argument "0", then post2 sends the request with the handler, the what and arg codes and
 * the result Type. Unlike CommentShareApiImpl, no exception is caught here, so any failure from
 * buildUrl or post2 reaches the caller.
 */
package com.obveza.store.seller.common.net;

import com.obveza.store.seller.common.api.UserApi;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

public class UserApiImpl implements UserApi {
	private HttpClient requester;

	private static UserApiImpl instance;

	private UserApiImpl() {
		requester = HttpClient.getInstance();
	}

	/**
	 * Once created, the same instance is returned to every caller.
	 */
	public static UserApiImpl getInstance() {
		if (instance == null) {
			instance = new UserApiImpl();
		}

		return instance;
	}

	@Override
	public void loadRecommendActivity(ActivityHandler handler, JsonRequest req,
			int what, int arg, Type cls) {
		String url = req.buildUrl(
				"http://api.mall.example/voucher/V1.2.0/findRecommendAcvitity", "0");
		requester.post2(url, handler, req, what, arg, cls);
	}
	
	@Override
	public void loadBinding(ActivityHandler handler, JsonRequest req, int what,
			int arg, Type cls) {
		String url = req.buildUrl(
				"http://api.mall.example/push/V1.2.0/binding", "0");
		requester.post2(url, handler, req, what, arg, cls);
		
	}

	@Override
	public void loadUserInfo(ActivityHandler handler, JsonRequest req, int what, 
			int arg, Type cls) {
		String url = req.buildUrl(
				"http://api.mall.example/buyer/V2.1.0/getUserInfo", "0");
		requester.post2(url, handler, req, what, arg, cls);
		
	}

	@Override
	public void loadUnreadMsgNum(ActivityHandler handler, JsonRequest req,
			int what, int arg, Type cls) {
		String url = req.buildUrl(
				"http://api.mall.example/index/bellMessage/getUnreadMsgNum", "0");
		requester.post2(url, handler, req, what, arg, cls);
		
	}

}
