/*
 * Wraps a single RechargeOrderVo in the rechargeDetail field. The field stays null until
 * setRechargeDetail is called, so readers must handle a missing detail.
 */
package com.obveza.store.seller.my.order.vo;

/**
 * ClassName: RechargeDetailVo 
 * @Description: 充值详情
 *
 */
public class RechargeDetailVo {
	
	/**
	 * 充值详情
	 */
	private RechargeOrderVo rechargeDetail;

	public RechargeOrderVo getRechargeDetail() {
		return rechargeDetail;
	}

	public void setRechargeDetail(RechargeOrderVo rechargeDetail) {
		this.rechargeDetail = rechargeDetail;
	}
}
