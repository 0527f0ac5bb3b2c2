/*
 * Pairs a ShopInfoVo with a hasGoods value held as a string; both are set and read through plain
 * accessors without validation.
 */
package com.obveza.store.seller.homepage.vo;

import com.obveza.store.seller.cloudstore.vo.ShopInfoVo;

public class HomeStoreInfoVo {
	private ShopInfoVo storeInfo;
	private String hasGoods;

	public ShopInfoVo getStoreInfo() {
		return storeInfo;
	}

	public void setStoreInfo(ShopInfoVo storeInfo) {
		this.storeInfo = storeInfo;
	}

	public String getHasGoods() {
		return hasGoods;
	}

	public void setHasGoods(String hasGoods) {
		this.hasGoods = hasGoods;
	}
}
