/*
 * Holds a shipment's logistics company name and tracking number, both as read-only strings.
 */
package com.obveza.store.seller.my.order.vo;

/** 物流信息 */
public class LogisticsVo {
	private String logisticsCompanyName;
	private String logisticsNo;

	public String getLogisticsCompanyName() {
		return logisticsCompanyName;
	}

	public String getLogisticsNo() {
		return logisticsNo;
	}
}
