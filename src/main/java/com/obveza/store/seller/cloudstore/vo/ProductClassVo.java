/*
 * Groups a navigation category's id and name with the product entries listed under it. The product
 * list is kept by reference, and nothing checks that its entries belong to this category, so the
 * caller that fills it must keep the grouping right.
 */
package com.obveza.store.seller.cloudstore.vo;

import java.util.List;

public class ProductClassVo {

	private List<ProductInfoVo> goodsStoreSkuList;
	private String navigateCategoryId;
	private String navigateCategoryName;

	public List<ProductInfoVo> getGoodsStoreSkuList() {
		return goodsStoreSkuList;
	}

	public String getNavigateCategoryId() {
		return navigateCategoryId;
	}

	public String getNavigateCategoryName() {
		return navigateCategoryName;
	}

	public void setGoodsStoreSkuList(List<ProductInfoVo> goodsStoreSkuList) {
		this.goodsStoreSkuList = goodsStoreSkuList;
	}

	public void setNavigateCategoryId(String navigateCategoryId) {
		this.navigateCategoryId = navigateCategoryId;
	}

	public void setNavigateCategoryName(String navigateCategoryName) {
		this.navigateCategoryName = navigateCategoryName;
	}

}
