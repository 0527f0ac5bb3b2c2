package com.obveza.store.trainticket.order.api;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * 火车票订单接口。每个请求的结果以 what（成功）或 requestCode（失败）发给 handler，
 * 成功时 msg.obj 为按 type 解析的返回数据。
 */
public interface OrderApiClient {

	/** 用户的火车票订单列表（分页） */
	void sendRequest(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type);

	/** 订单详情 */
	void getOrderDetails(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type);

	/** 订单的剩余支付时间（秒） */
	void getPayTime(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type);

	/** 退票手续费 */
	void queryFee(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type);

	/** 申请退票 */
	void submitRefund(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type);

	/** 退票进度 */
	void getRefundProgress(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type);
}
