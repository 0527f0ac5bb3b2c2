/*
 * Read-only holder for an advert's target type and the store and goods it refers to; the fields
 * have getters but no setters or constructor.
 */
package com.talmerix.vicinity.commonlibrary.vo;

/** 广告: 跳转目标类型与店铺、商品 */
public class AdvVo {
	private String target;
	private String storeId;
	private String storeName;
	private String goodsId;

	public String getTarget() {
		return target;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getGoodsId() {
		return goodsId;
	}
}
