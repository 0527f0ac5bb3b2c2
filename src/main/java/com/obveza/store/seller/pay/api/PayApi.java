package com.obveza.store.seller.pay.api;

import android.os.Handler;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * 支付相关Api
 */
public interface PayApi {

	/**
	 * 发起通用网络请求
	 * @param handler  handler对象
	 * @param params 请求参数对象
	 * @param responseSuccess 请求成功回调函数唯一标识
	 * @param responseFailure 请求失败回调函数唯一标识
	 * @param resultType 返回结果类型对象
	 */
	void requestByHandler(Handler handler, JsonRequest params, int responseSuccess, int responseFailure, Type resultType);
	
	/**
	 * 获取分享红包URL
	 * @param handler ActivityHandler对象
	 * @param params 请求参数对象
	 * @param responseSuccess 请求成功回调函数唯一标识
	 * @param responseFailure 请求失败回调函数唯一标识
	 * @param resultType 返回结果类型对象
	 */
	void requestShareRedPackage(ActivityHandler handler, JsonRequest params, int responseSuccess, int responseFailure, Type resultType);
	
	/**
	 * 获取广告图
	 * @param handler ActivityHandler对象
	 * @param params 请求参数对象
	 * @param responseSuccess 请求成功回调函数唯一标识
	 * @param responseFailure 请求失败回调函数唯一标识
	 * @param resultType 返回结果类型对象
	 */
	void requestStoreAdvert(ActivityHandler handler, JsonRequest params, int responseSuccess, int responseFailure, Type resultType);
	

	/**
	 * 判断订单是否可以获取拼个钱
	 * @param handler ActivityHandler对象
	 * @param params 请求参数对象
	 * @param responseSuccess 请求成功回调函数唯一标识
	 * @param responseFailure 请求失败回调函数唯一标识
	 * @param resultType 返回结果类型对象
	 */
	void requestIsProvidePinMoney(ActivityHandler handler, JsonRequest params, int responseSuccess, int responseFailure, Type resultType);
	
	/**
	 * 获取拼个钱
	 * @param handler ActivityHandler对象
	 * @param params 请求参数对象
	 * @param responseSuccess 请求成功回调函数唯一标识
	 * @param responseFailure 请求失败回调函数唯一标识
	 * @param resultType 返回结果类型对象
	 */
	void requestObtainPinMoney(ActivityHandler handler, JsonRequest params, int responseSuccess, int responseFailure, Type resultType);
}
