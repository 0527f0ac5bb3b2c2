/*
 * Holds the list of cancel-reason strings; the getter returns the list itself.
 */
package com.obveza.store.seller.my.order.vo;

import java.util.List;

/** 取消订单原因 */
public class CancelReasonVo {
	private List<String> cancelReasonList;

	public List<String> getCancelReasonList() {
		return cancelReasonList;
	}
}
