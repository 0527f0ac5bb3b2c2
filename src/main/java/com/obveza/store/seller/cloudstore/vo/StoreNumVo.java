/*
 * Pairs a shop id with a type string, both read through getters only.
 */
package com.obveza.store.seller.cloudstore.vo;

/** 当前位置对应的店铺 */
public class StoreNumVo {
	private String type;
	private String shopId;

	public String getType() {
		return type;
	}

	public String getShopId() {
		return shopId;
	}
}
