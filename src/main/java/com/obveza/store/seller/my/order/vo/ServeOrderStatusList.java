/*
 * Describes the status history of an order: a history flag and a refund status, both strings, and
 * the list of OrderStatusVo trace entries. Fields are set directly with no checks.
 */
package com.obveza.store.seller.my.order.vo;

import java.util.List;

/**
*@Description: 我的订单  订单状态vo
*@ClassName:			ServeOrderStatusList
*/
public class ServeOrderStatusList {
    /**
     * 是否历史订单 0 是 1 不是
     */
     private String isHistory;
     /**
      * 退款订单状态
      */
     private String refundStatus;
     /**
      * 订单状态列表
      */
     private List<OrderStatusVo> traceList;
	/**
	 * Returns the raw text, so a historical order is detected by comparing with "0", not by
	 * parsing a number.
	 */
	public String getIsHistory() {
		return isHistory;
	}
	public void setIsHistory(String isHistory) {
		this.isHistory = isHistory;
	}
	public String getRefundStatus() {
		return refundStatus;
	}
	public void setRefundStatus(String refundStatus) {
		this.refundStatus = refundStatus;
	}
	/**
	 * Returns the stored trace list itself, which stays null until set.
	 */
	public List<OrderStatusVo> getTraceList() {
		return traceList;
	}
	public void setTraceList(List<OrderStatusVo> traceList) {
		this.traceList = traceList;
	}
     
     
}
