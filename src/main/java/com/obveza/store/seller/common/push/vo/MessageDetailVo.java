/*
 * Carries a single string, serviceFkId, with a getter and no setter.
 */
package com.obveza.store.seller.common.push.vo;

/** 推送消息详情 */
public class MessageDetailVo {
	private String serviceFkId;

	public String getServiceFkId() {
		return serviceFkId;
	}
}
