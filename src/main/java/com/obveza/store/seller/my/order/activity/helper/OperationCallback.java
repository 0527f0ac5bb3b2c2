package com.obveza.store.seller.my.order.activity.helper;

/**
 * ServiceName: 订单操作插入依赖接口 <br>
 * Description: 使用OrderOperator类来插入对订单的操作功能，可以简化订单操作的实现 <br>
 */
public interface OperationCallback {

	/**
	 * 订单操作完成后回调
	 * 
	 * @param operationType
	 *            操作类型
	 * @param orderId
	 *            当前订单Id
	 * @param result
	 *            调用时传入的附加值
	 */
	void onOrderAction(int operationType, String orderId, int result);
}
