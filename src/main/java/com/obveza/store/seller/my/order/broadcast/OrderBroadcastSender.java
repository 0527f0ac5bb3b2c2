/*
 * Announces a change in order counts in two ways at once: an in-process CallbackRegistry dispatch,
 * and an Android broadcast whose action string matches the dispatched key. It also holds a shared
 * table of order status rows.
 */
package com.obveza.store.seller.my.order.broadcast;

import android.app.Activity;
import android.content.Intent;

import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;

/**
 * 订单广播发送类
 */
public class OrderBroadcastSender {

	/**
	 * Each row holds a drawable resource, a string resource and a status code string from "1" to
	 * "4", in that column order.
	 */
	public static Object[][] orderStatusTable = {
			{ R.drawable.my_order_pay, R.string.order_status_payment, "1" },
			{ R.drawable.my_order_send, R.string.order_status_use, "2" },
			{ R.drawable.my_order_comment, R.string.order_status_comment, "3" },
			{ R.drawable.my_order_refund, R.string.order_refund, "4" } };

	/**
	 * 发送订单数量变化的广播
	 * 
	 */
	public static void sendOrderCountChanged(Activity activity) {
		if (activity != null) {
			CallbackRegistry.getInstance().dispatch(null,
					"orderCountChange");

			Intent intent = new Intent();
			intent.setAction("orderCountChange");
			activity.sendBroadcast(intent);
		}
	}

	/**
	 * 发送订单列表数量变化的广播
	 * 
	 * @param orderType
	 *            订单类型
	 * @param status
	 *            订单状态
	 * @param count
	 *            当前状态订单数量
	 */
	public static void sendOrderListCountChanged(Activity activity,
			String orderType, String status, int count) {
		// Unlike sendOrderCountChanged, this method dispatches to the registry even when activity
		// is null; only the broadcast needs the activity.
		CallbackRegistry.getInstance().dispatch(null,
				"orderListCountChange");
		if (activity != null) {
			Intent intent = new Intent();
			intent.setAction("orderListCountChange");
			intent.putExtra("orderType", orderType);
			intent.putExtra("orderStatus", status);
			intent.putExtra("orderCount", count);

			activity.sendBroadcast(intent);
		}
	}
}
