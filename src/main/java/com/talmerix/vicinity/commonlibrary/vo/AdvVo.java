package com.talmerix.vicinity.commonlibrary.vo;

import java.io.Serializable;

/** 广告: 跳转目标类型与店铺、商品 */
public class AdvVo implements Serializable {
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
