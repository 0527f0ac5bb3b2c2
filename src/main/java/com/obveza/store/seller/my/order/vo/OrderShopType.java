/*
 * Links a store id to a column server id and name; all three are read-only strings.
 */
package com.obveza.store.seller.my.order.vo;

/** 订单店铺类型 */
public class OrderShopType {
	private String storeId;
	private String columnServerId;
	private String columnServerName;

	public String getStoreId() {
		return storeId;
	}

	public String getColumnServerId() {
		return columnServerId;
	}

	public String getColumnServerName() {
		return columnServerName;
	}
}
