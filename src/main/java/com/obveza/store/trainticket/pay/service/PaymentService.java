package com.obveza.store.trainticket.pay.service;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * 火车票订单的支付接口。每个请求的结果以 what（成功）或 requestCode（失败）发给 handler，
 * 成功时 msg.obj 为按 type 解析的返回数据。
 */
public interface PaymentService {

	/** 取得支付宝或微信的支付信息 */
	void requestPayment(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type);

	/** 查询支付结果 */
	void queryPayStatus(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type);
}
