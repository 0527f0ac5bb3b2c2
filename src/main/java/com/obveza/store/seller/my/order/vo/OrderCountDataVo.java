/*
 * Groups the order counts into three parts: entity, service and consumption. Each part is its own
 * Serializable object that stays null until its setter runs, so code reading a count through a
 * getter must handle a missing part.
 */
package com.obveza.store.seller.my.order.vo;

import java.io.Serializable;

/**
 * ClassName: OrderCountDataVo 
 * @Description: 订单数量
 *
 */
public class OrderCountDataVo implements Serializable {

	/**
	 * A reference to a separate object, so changes to that object are seen through this holder.
	 */
	private OrderCountEntityVo entityOrder;
	
	private OrderCountServiceVo serviceOrder;
	
	private OrderCountConsumeVo consumeOrder;

	public OrderCountEntityVo getEntityOrder() {
		return entityOrder;
	}

	public void setEntityOrder(OrderCountEntityVo entityOrder) {
		this.entityOrder = entityOrder;
	}

	public OrderCountServiceVo getServiceOrder() {
		return serviceOrder;
	}

	public void setServiceOrder(OrderCountServiceVo serviceOrder) {
		this.serviceOrder = serviceOrder;
	}

	public OrderCountConsumeVo getConsumeOrder() {
		return consumeOrder;
	}

	public void setConsumeOrder(OrderCountConsumeVo consumeOrder) {
		this.consumeOrder = consumeOrder;
	}
	
}
