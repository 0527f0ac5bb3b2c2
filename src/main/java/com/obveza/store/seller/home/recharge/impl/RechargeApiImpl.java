/*
 * Provides a single shared implementation of RechargeApi. Each method builds a URL from a fixed
 * endpoint path through request.buildUrl, with "0" as the second argument. It then passes that URL
 * to HttpClient.post2 along with the caller's handler, what, relCode and type, unchanged. The
 * caller's handler and codes therefore decide how each reply is routed and parsed.
 */
package com.obveza.store.seller.home.recharge.impl;

import com.obveza.store.seller.home.recharge.api.RechargeApi;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * 
 * @Description: 充值业务层实现类
 * @ClassName RechargeApiImpl
 * 
 */
public class RechargeApiImpl implements RechargeApi {

	/**
	 * The constructor is private, so getInstance is the only way to obtain an instance.
	 */
	private RechargeApiImpl() {

	}

	private static RechargeApiImpl instance;

	public static RechargeApiImpl getInstance() {
		// The instance is created on the first call and reused on every call after that.
		if (instance == null) {
			instance = new RechargeApiImpl();
		}
		return instance;
	}

	/**
	 * @Description: 获取电话充值面值
	 */
	@Override
	public void fetchFeePackages(ActivityHandler handler, JsonRequest request, int what, int relCode, Type type) {
		String url = request.buildUrl("http://mallmobile.api.shop.example/recharge/phonefee/V1.2.0/getFeePackages", "0");
		HttpClient.getInstance().post2(url, handler, request, what, relCode, type);
	}

	/**
	 * @Description: 获取流量充值面值
	 */
	@Override
	public void fetchDataPlanPackages(ActivityHandler handler, JsonRequest request, int what, int relCode, Type type) {
		String url = request.buildUrl("http://mallmobile.api.shop.example/recharge/dataplan/V1.2.0/getDataPlanPackages", "0");
		HttpClient.getInstance().post2(url, handler, request, what, relCode, type);
	}

	/**
	 * @Description: 充值
	 */
	@Override
	public void createRechargeOrder(ActivityHandler handler, JsonRequest request, int what, int relCode, Type type) {
		String url = request.buildUrl("http://mallmobile.api.shop.example/recharge/V1.2.0/createRechargeOrder", "0");
		HttpClient.getInstance().post2(url, handler, request, what, relCode, type);
	}

	/**
	 * @Description: 充值重试
	 */
	@Override
	public void createRechargeOrderRetry(ActivityHandler handler, JsonRequest request, int what, int relCode, Type type) {
		// This posts to the same path as createRechargeOrder, so callers can tell a retry from a
		// first attempt only by the what and relCode they pass.
		String url = request.buildUrl("http://mallmobile.api.shop.example/recharge/V1.2.0/createRechargeOrder", "0");
		HttpClient.getInstance().post2(url, handler, request, what, relCode, type);
	}

	/**
	 * @Description: 取消充值
	 */
	@Override
	public void cancelRechargeOrder(ActivityHandler handler, JsonRequest request, int what, int relCode, Type type) {
		String url = request.buildUrl("http://mallmobile.api.shop.example/recharge/V1.2.0/cancaelRechargeOrder", "0");
		HttpClient.getInstance().post2(url, handler, request, what, relCode, type);
	}

	/**
	 * @Description: 删除充值订单
	 */
	@Override
	public void deleteOrder(ActivityHandler handler, JsonRequest request, int what, int relCode, Type type) {
		// This posts to the trade order-delete path rather than to a path under recharge.
		String url = request.buildUrl("http://mallmobile.api.shop.example/trade/V1.2.0/order/delete", "0");
		HttpClient.getInstance().post2(url, handler, request, what, relCode, type);

	}

}
