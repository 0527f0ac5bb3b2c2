/*
 * Carries the id and name of a serve store, exposed through getters only.
 */
package com.obveza.store.seller.common.vo;

/** 跳转服务店铺 */
public class ServeStoreJumpVo {
	private String storeId;
	private String storeName;

	public String getStoreId() {
		return storeId;
	}

	public String getStoreName() {
		return storeName;
	}
}
