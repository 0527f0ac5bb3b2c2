/*
 * Holds four order counts as ints (unpaid, awaiting receipt, awaiting review and refund). It uses
 * shorter field names without the Cnt suffix that the per-type count classes use, and each count
 * is 0 until set.
 */
package com.obveza.store.seller.my.order.vo;

import java.io.Serializable;

/**
 * ClassName: OrderCountVo 
 * @Description: 订单数量
 *
 */
public class OrderCountVo implements Serializable {

	/**
	 * 未支付
	 */
	private int unPay;
	
	/**
	 * 待收货
	 */
	private int unReceipt;
	
	/**
	 * 待评价
	 */
	private int unAppraise;
	
	/**
	 * 退款/售后
	 */
	private int refund;

	public int getUnPay() {
		return unPay;
	}

	public void setUnPay(int unPay) {
		this.unPay = unPay;
	}

	public int getUnReceipt() {
		return unReceipt;
	}

	public void setUnReceipt(int unReceipt) {
		this.unReceipt = unReceipt;
	}

	public int getUnAppraise() {
		return unAppraise;
	}

	public void setUnAppraise(int unAppraise) {
		this.unAppraise = unAppraise;
	}

	public int getRefund() {
		return refund;
	}

	public void setRefund(int refund) {
		this.refund = refund;
	}
	
}
