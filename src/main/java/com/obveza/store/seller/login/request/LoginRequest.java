/*
 * Declares the four login-related calls. Each takes the handler that receives the result, the
 * request body, a tag pair the handler uses to tell success from failure, and the type the
 * response is parsed into.
 */
package com.obveza.store.seller.login.request;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * 
 * ClassName: LoginRequest Function: 登录相关接口.
 * 
 *
 */
public interface LoginRequest {
	
	public void sendVerifyCode(ActivityHandler handler, JsonRequest postData, int requestTag, int errorTag,
			Type responseType) ;
	
	public void login(ActivityHandler handler, JsonRequest postData, int successTag, int failureTag,
			Type responseType);
	
	public void bindMobile(ActivityHandler handler, JsonRequest postData, int successTag, int failureTag,
			Type responseType) ;
	
	public void updateUserProfile(ActivityHandler handler, JsonRequest postData, int successTag, int failureTag,
			Type responseType) ;
	
}
