/*
 * Holds the SKU id of a service product, read through one getter.
 */
package com.talmerix.vicinity.commonlibrary.webview.vo;

/**
 * 网页传来的服务商品
 */
public class ServeGoodsVo {
	private String skuId;

	public String getSkuId() {
		return skuId;
	}
}
