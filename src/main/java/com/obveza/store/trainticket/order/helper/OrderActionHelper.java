/*
 * Starts the order screens from the activity given at construction. findOccupySeat just delegates
 * to openDetail, which passes the order id to the details screen. pay passes the order's id,
 * actual amount, trade number and remaining pay time to the payment screen.
 */
package com.obveza.store.trainticket.order.helper;

import android.app.Activity;
import android.content.Intent;

import com.obveza.store.trainticket.order.activity.OrderDetailsActivity;
import com.obveza.store.trainticket.order.vo.OrderVo;
import com.obveza.store.trainticket.pay.OrderPaymentActivity;

/**
 * 火车票订单的跳转：订单详情（查看占座结果、查看订单）和订单支付
 */
public class OrderActionHelper {

	private Activity activity;

	public OrderActionHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 查看占座结果：打开新建订单的详情，详情页显示占座状态
	 * 
	 * @param orderId 订单id
	 */
	public void findOccupySeat(String orderId) {
		openDetail(orderId);
	}

	/**
	 * 打开订单详情
	 * 
	 * @param orderId 订单id
	 */
	public void openDetail(String orderId) {
		Intent intent = new Intent(activity, OrderDetailsActivity.class);
		intent.putExtra("orderId", orderId);
		// FLAG_ACTIVITY_CLEAR_TOP reuses a details screen already in the back stack and closes the
		// screens above it, instead of stacking another copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/**
	 * 打开订单支付界面
	 * 
	 * @param order 待支付的订单
	 * @param payCountDown 剩余支付时间（秒）
	 */
	public void pay(OrderVo order, long payCountDown) {
		Intent intent = new Intent(activity, OrderPaymentActivity.class);
		intent.putExtra("orderId", order.getId());
		intent.putExtra("orderAmount", order.getActualAmount());
		intent.putExtra("tradeNum", order.getTradeNum());
		// This is the number of seconds left to pay, which the payment screen reads under the key
		// payCountDown.
		intent.putExtra("payCountDown", payCountDown);
		activity.startActivity(intent);
	}
}
