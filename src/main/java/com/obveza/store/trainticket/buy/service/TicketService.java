package com.obveza.store.trainticket.buy.service;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * 火车票购票接口。每个请求的结果以 what（成功）或 requestCode（失败）发给 handler，
 * 成功时 msg.obj 为按 type 解析的返回数据。
 */
public interface TicketService {

	/** 查询两站间指定日期的车次 */
	void findTickets(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type);

	/** 车次的经停站 */
	void queryPassStations(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type);

	/** 车票的最大预售天数 */
	void getPresellDays(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type);

	/** 可购买的保险列表 */
	void getInsuranceList(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type);

	/** 创建火车票订单 */
	void createOrder(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type);
}
