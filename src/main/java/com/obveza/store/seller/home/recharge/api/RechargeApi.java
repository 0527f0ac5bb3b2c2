package com.obveza.store.seller.home.recharge.api;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * 
 * @Description: 充值相关接口
 * @ClassName RechargeApi
 * 
 */
public interface RechargeApi {

	/**
	 * 
	 * @Description: 获取电话充值面值
	 *
	 */
	void fetchFeePackages(ActivityHandler handler, JsonRequest request, int what, int relCode, Type type);

	/**
	 * 
	 * @Description: 获取流量充值面值
	 *
	 */
	void fetchDataPlanPackages(ActivityHandler handler, JsonRequest request, int what, int relCode, Type type);

	/**
	 * 
	 * @Description: 充值
	 *
	 */
	void createRechargeOrder(ActivityHandler handler, JsonRequest request, int what, int relCode, Type type);

	/**
	 * 
	 * @Description: 充值重试
	 *
	 */
	void createRechargeOrderRetry(ActivityHandler handler, JsonRequest request, int what, int relCode, Type type);

	/**
	 * 
	 * @Description: 取消充值
	 *
	 */
	void cancelRechargeOrder(ActivityHandler handler, JsonRequest request, int what, int relCode, Type type);

	/**
	 * 
	 * @Description: 删除充值订单
	 */
	void deleteOrder(ActivityHandler handler, JsonRequest request, int what, int relCode, Type type);
}
