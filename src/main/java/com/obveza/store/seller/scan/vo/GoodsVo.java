/*
 * Serializable, read-only line of a scan-to-buy order: SKU name, quantity, unit price, activity
 * price, mainPicPrl and unit. Every value is a string, so nothing is parsed here.
 */
package com.obveza.store.seller.scan.vo;

import java.io.Serializable;

/** 扫码购订单商品 */
public class GoodsVo implements Serializable {
	private String skuName;
	private String quantity;
	private String unitPrice;
	private String activityPrice;
	private String mainPicPrl;
	private String unit;

	public String getSkuName() {
		return skuName;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public String getActivityPrice() {
		return activityPrice;
	}

	public String getMainPicPrl() {
		return mainPicPrl;
	}

	public String getUnit() {
		return unit;
	}
}
