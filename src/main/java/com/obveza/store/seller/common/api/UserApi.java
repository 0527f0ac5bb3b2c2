/*
 * Declares the user-related remote calls. Each takes a request, a handler, the what and arg codes
 * and a target Type, which an implementation passes on to the HTTP client along with the request.
 */
package com.obveza.store.seller.common.api;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

public interface UserApi {
	
	void loadRecommendActivity(ActivityHandler handler, JsonRequest req, int what, int arg, Type cls);
	
	/**
	 * 推送绑定
	 *
	 */
	void loadBinding(ActivityHandler handler, JsonRequest req, int what, int arg, Type cls);
	
	/**
	 * 获取用户信息
	 *
	 */
	void loadUserInfo(ActivityHandler handler, JsonRequest req, int what, int arg, Type cls);
	
	/**
	 * 获取未读消息数
	 *
	 */
	void loadUnreadMsgNum(ActivityHandler handler, JsonRequest req, int what, int arg, Type cls);
	
}
