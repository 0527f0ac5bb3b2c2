/*
 * Carries the list of consumed IDs, as strings, that a refund application for a consumption order
 * sends.
 */
package com.obveza.store.seller.my.order.vo;

import java.util.List;

/**
*@Description: 消费订单申请vo
*@ClassName:			ConsumeApplyRefundVo
*/
public class ConsumeApplyRefundVo {
	private List<String> consumedIds;

	public List<String> getConsumedIds() {
		return consumedIds;
	}

	public void setConsumedIds(List<String> consumedIds) {
		this.consumedIds = consumedIds;
	}

}
