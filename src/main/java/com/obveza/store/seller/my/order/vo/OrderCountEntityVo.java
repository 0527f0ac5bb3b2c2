/*
 * Holds the counts for entity orders as five ints, each 0 until set. It shares the names unPayCnt,
 * unAppraiseCnt and refundCnt with the consumption counts and adds unDeliverCnt and unReceiptCnt.
 * The class is Serializable without a declared version id.
 */
package com.obveza.store.seller.my.order.vo;

import java.io.Serializable;

/**
 * ClassName: OrderCountEntityVo 
 * @Description: 实体订单数量
 *
 */
public class OrderCountEntityVo implements Serializable {

	private int unPayCnt;
	
	/**
	 * These two counters exist only in this class and have no match in the consumption or service
	 * counts.
	 */
	private int unDeliverCnt;
	
	private int unReceiptCnt;
	
	private int unAppraiseCnt;
	
	private int refundCnt;

	public int getUnPayCnt() {
		return unPayCnt;
	}

	public void setUnPayCnt(int unPayCnt) {
		this.unPayCnt = unPayCnt;
	}

	public int getUnDeliverCnt() {
		return unDeliverCnt;
	}

	public void setUnDeliverCnt(int unDeliverCnt) {
		this.unDeliverCnt = unDeliverCnt;
	}

	public int getUnReceiptCnt() {
		return unReceiptCnt;
	}

	public void setUnReceiptCnt(int unReceiptCnt) {
		this.unReceiptCnt = unReceiptCnt;
	}

	public int getUnAppraiseCnt() {
		return unAppraiseCnt;
	}

	public void setUnAppraiseCnt(int unAppraiseCnt) {
		this.unAppraiseCnt = unAppraiseCnt;
	}

	public int getRefundCnt() {
		return refundCnt;
	}

	public void setRefundCnt(int refundCnt) {
		this.refundCnt = refundCnt;
	}
	
}
