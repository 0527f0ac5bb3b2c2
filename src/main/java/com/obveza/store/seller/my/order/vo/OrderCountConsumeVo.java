/*
 * Holds the per-status counts for consumption orders as four ints, each 0 until set. No
 * serialVersionUID is declared, so the runtime derives one from the class shape, and adding or
 * removing a field changes it.
 */
package com.obveza.store.seller.my.order.vo;

import java.io.Serializable;

/**
 * ClassName: OrderCountConsumeVo 
 * @Description: 消费订单数量
 *
 */
public class OrderCountConsumeVo implements Serializable {

	/** 
	 * 待付款
	 */ 
	private int unPayCnt;
	
	/** 
	 * 待评论
	 */ 
	private int unAppraiseCnt;
	
	/** 
	 * 待使用
	 */ 
	private int unConsumeCnt;
	
	/** 
	 * 退款/售后
	 */ 
	private int refundCnt;

	public int getUnAppraiseCnt() {
		return unAppraiseCnt;
	}

	public void setUnAppraiseCnt(int unAppraiseCnt) {
		this.unAppraiseCnt = unAppraiseCnt;
	}

	public int getUnConsumeCnt() {
		return unConsumeCnt;
	}

	public void setUnConsumeCnt(int unConsumeCnt) {
		this.unConsumeCnt = unConsumeCnt;
	}

	public int getRefundCnt() {
		return refundCnt;
	}

	public void setRefundCnt(int refundCnt) {
		this.refundCnt = refundCnt;
	}

	/**
	 * A plain int with no lower bound enforced, so negative values pass through unchanged.
	 */
	public int getUnPayCnt() {
		return unPayCnt;
	}

	public void setUnPayCnt(int unPayCnt) {
		this.unPayCnt = unPayCnt;
	}
	
}
