/*
 * Wraps TrainOrderActionPresenter so a train order screen can cancel an order and hear back
 * through its own CancelCallback. cancelOrder starts the presenter with a fixed operation code. It
 * then relays the presenter's report to the caller, together with the caller's own requestCode.
 */
package com.obveza.store.trainticket.order.helper;

import android.app.Activity;

import com.obveza.store.seller.my.order.activity.helper.OperationCallback;
import com.obveza.store.seller.my.order.activity.helper.TrainOrderActionPresenter;

/**
 * 取消火车票订单：经 TrainOrderActionPresenter 确认后发送取消请求（train/order cancelTrainOrder），
 * 取消成功时回调 CancelCallback。
 */
public class OrderCancelController {

	private TrainOrderActionPresenter presenter;

	public OrderCancelController(Activity activity) {
		presenter = new TrainOrderActionPresenter(activity);
	}

	/**
	 * 取消订单
	 * 
	 * @param requestCode 调用方的请求码，回调时原样带回
	 * @param callback 取消成功的回调
	 * @param orderId 订单id
	 * @param position 调用方的附加值（如列表位置），回调时原样带回
	 */
	public void cancelOrder(final int requestCode, final CancelCallback callback, String orderId, int position) {
		// The third value the presenter reports (result) is passed on as the callback's position
		// argument. Nothing is relayed when no callback was given.
		presenter.start(8888001, new OperationCallback() {

			@Override
			public void onOrderAction(int operationType, String cancelledId, int result) {
				if (callback != null) {
					callback.onCancelled(requestCode, cancelledId, result);
				}
			}
		}, orderId, position);
	}

	public interface CancelCallback {

		/**
		 * 订单取消成功
		 * 
		 * @param requestCode cancelOrder 传入的请求码
		 * @param orderId 已取消的订单id
		 * @param position cancelOrder 传入的附加值
		 */
		void onCancelled(int requestCode, String orderId, int position);
	}
}
