/*
 * Groups a ShopInfoVo with lists of ActInfoVo and LevelClassVo so they travel as one object. Each
 * setter keeps the reference it is given, and each getter returns null until set.
 */
package com.obveza.store.seller.cloudstore.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this object also needs the shop info, the lists and their elements to be
 * serializable.
 */
public class ShopAndActInfoVo implements Serializable {

	private ShopInfoVo shopInfo;
	private List<ActInfoVo> actInfoList;
	private List<LevelClassVo> navigateCategoryList;

	public ShopInfoVo getShopInfo() {
		return shopInfo;
	}

	public void setShopInfo(ShopInfoVo shopInfo) {
		this.shopInfo = shopInfo;
	}

	public List<ActInfoVo> getActInfoList() {
		return actInfoList;
	}

	public void setActInfoList(List<ActInfoVo> actInfoList) {
		this.actInfoList = actInfoList;
	}

	public List<LevelClassVo> getNavigateCategoryList() {
		return navigateCategoryList;
	}

	public void setNavigateCategoryList(List<LevelClassVo> navigateCategoryList) {
		this.navigateCategoryList = navigateCategoryList;
	}

}
