/*
 * Routes profile requests behind the UserInfoApi interface. Loading the profile, editing it and
 * sending a verify code go to existing requester singletons. The mobile-change check, the phone
 * change and the login-password check are posted through the shared HttpClient by the private post
 * helper. Every method passes handler, request, successMsg, failMsg and type on unchanged, so the
 * caller's handler gets the outcome under the message codes the caller chose. One lazily created
 * instance serves all callers.
 */
package com.obveza.store.seller.my.userinfo.manager;

import com.obveza.store.seller.common.net.UserApiImpl;
import com.obveza.store.seller.login.net.LoginRequester;
import com.obveza.store.seller.my.userinfo.api.UserInfoApi;
import com.obveza.store.seller.my.userinfo.provider.EditApiImpl;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * 个人资料请求实现类：已有接口的请求交给它们，其余经共用的 HttpClient 发出
 */
public class UserInfoManager implements UserInfoApi {

	private static UserInfoManager instance;

	/**
	 * Read once when the single instance is built, so every post call goes through this same
	 * client.
	 */
	private HttpClient client = HttpClient.getInstance();

	private UserInfoManager() {
	}

	public static UserInfoManager getInstance() {
		if (instance == null) {
			instance = new UserInfoManager();
		}
		return instance;
	}

	/**
	 * Returns the same object as getInstance, typed as the interface so callers depend only on
	 * UserInfoApi.
	 */
	public static UserInfoApi getApi() {
		return getInstance();
	}

	@Override
	public void getUserInfo(ActivityHandler handler, JsonRequest request, int successMsg, int failMsg, Type type) {
		UserApiImpl.getInstance().loadUserInfo(handler, request, successMsg, failMsg, type);
	}

	@Override
	public void updateUserInfo(ActivityHandler handler, JsonRequest request, int successMsg, int failMsg, Type type) {
		EditApiImpl.getInstance().requestEdit(handler, request, successMsg, failMsg, type);
	}

	@Override
	public void sendVerifyCode(ActivityHandler handler, JsonRequest request, int successMsg, int failMsg, Type type) {
		LoginRequester.getInstance().sendVerifyCode(handler, request, successMsg, failMsg, type);
	}

	@Override
	public void checkMobileChange(ActivityHandler handler, JsonRequest request, int successMsg, int failMsg, Type type) {
		post("http://api.mall.example/buyer/V1.2.0/check_mobile_change", handler, request, successMsg, failMsg, type);
	}

	@Override
	public void changePhone(ActivityHandler handler, JsonRequest request, int successMsg, int failMsg, Type type) {
		post("http://api.mall.example/buyer/V1.2.0/change_mobile", handler, request, successMsg, failMsg, type);
	}

	@Override
	public void verifyLoginPassword(ActivityHandler handler, JsonRequest request, int successMsg, int failMsg, Type type) {
		post("http://api.mall.example/buyer/V1.2.0/check_login_pwd", handler, request, successMsg, failMsg, type);
	}

	/**
	 * Builds the final address from the endpoint with request.buildUrl(url, "0"), then hands that
	 * address, the same request object and the caller's message codes to post2.
	 */
	private void post(String url, ActivityHandler handler, JsonRequest request, int successMsg, int failMsg, Type type) {
		client.post2(request.buildUrl(url, "0"), handler, request, successMsg, failMsg, type);
	}
}
