package com.obveza.store.seller.my.userinfo.api;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * 个人资料接口：每个请求的结果以 successMsg 或 failMsg 发给 handler
 */
public interface UserInfoApi {

	/** 获取用户信息 */
	void getUserInfo(ActivityHandler handler, JsonRequest request, int successMsg, int failMsg, Type type);

	/** 提交修改的个人信息 */
	void updateUserInfo(ActivityHandler handler, JsonRequest request, int successMsg, int failMsg, Type type);

	/** 发送短信验证码 */
	void sendVerifyCode(ActivityHandler handler, JsonRequest request, int successMsg, int failMsg, Type type);

	/** 验证手机号可否修改 */
	void checkMobileChange(ActivityHandler handler, JsonRequest request, int successMsg, int failMsg, Type type);

	/** 修改手机号 */
	void changePhone(ActivityHandler handler, JsonRequest request, int successMsg, int failMsg, Type type);

	/** 验证登录密码 */
	void verifyLoginPassword(ActivityHandler handler, JsonRequest request, int successMsg, int failMsg, Type type);
}
