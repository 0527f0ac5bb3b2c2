/*
 * Pairs an order status code and name with an order count and an icon resource id. All four have
 * setters, so entries can be built and updated in code.
 */
package com.obveza.store.seller.my.order.vo;

import java.io.Serializable;

/** 订单状态及数量 */
public class OrderNumVo implements Serializable {
	/**
	 * iconResId is an int resource id and reads 0 until it is set.
	 */
	private int iconResId;
	private String statusCode;
	private String statusName;
	private int orderNum;

	public int getIconResId() {
		return iconResId;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}
}
