/*
 * Sends the login-related POST requests for this package's screens. Each method passes jigId "0"
 * with a fixed endpoint to the request's buildUrl, then hands the result to HttpClient.post2 with
 * the caller's handler, success and failure codes, and result Type. The caller's handler then gets
 * the reply under those codes, as SetpwdActivity does. One instance is shared through getInstance.
 */
package com.obveza.store.seller.login.net;

import com.obveza.store.seller.login.request.LoginRequest;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

public class LoginRequester implements LoginRequest {
	/**
	 * HttpClient instance fetched once, when the requester is created.
	 */
	private HttpClient httpManager = HttpClient.getInstance();

	private LoginRequester() {
	}

	private static LoginRequester instance;

	/**
	 * Creates the instance on the first call and returns the same one after that; the constructor
	 * is private, so this is the only way to get one.
	 */
	public static LoginRequester getInstance() {
		if (instance == null) {
			instance = new LoginRequester();
		}
		return instance;
	}

	@Override
	public void login(ActivityHandler handler, JsonRequest jsonRequest, int successCode, int failureCode, Type type) {
		String url = "http://api.mall.example/buyer/V1.2.0/login";
		String jigId = "0";
		url = jsonRequest.buildUrl(url, jigId);
		httpManager.post2(url, handler, jsonRequest, successCode, failureCode, type);
	}

	@Override
	public void bindMobile(ActivityHandler handler, JsonRequest jsonRequest, int successCode, int failureCode, Type type) {
		String url = "http://api.mall.example/buyer/V1.2.0/third_login/bound";
		String jigId = "0";
		url = jsonRequest.buildUrl(url, jigId);
		httpManager.post2(url, handler, jsonRequest, successCode, failureCode, type);
	}

	@Override
	public void updateUserProfile(ActivityHandler handler, JsonRequest jsonRequest, int successCode, int failureCode, Type type) {
		String url = "http://api.mall.example/buyer/V1.2.0/edit";
		String jigId = "0";
		url = jsonRequest.buildUrl(url, jigId);
		httpManager.post2(url, handler, jsonRequest, successCode, failureCode, type);
	}

	@Override
	public void sendVerifyCode(ActivityHandler handler, JsonRequest jsonRequest, int successCode, int failureCode, Type type) {
		String url = "http://api.mall.example/message/sms/V2.1.0/send_vercode";
		String jigId = "0";
		url = jsonRequest.buildUrl(url, jigId);
		httpManager.post2(url, handler, jsonRequest, successCode, failureCode, type);
	}

	/**
	 * Used by SetpwdActivity for the reset-password submit; it builds and posts the same way as
	 * the other methods.
	 */
	public void forgetPassword(ActivityHandler handler, JsonRequest jsonRequest, int successCode, int failureCode, Type type) {
		String url = "http://api.mall.example/buyer/V1.2.0/forget_pwd";
		String jigId = "0";
		url = jsonRequest.buildUrl(url, jigId);
		httpManager.post2(url, handler, jsonRequest, successCode, failureCode, type);
	}

}
