/*
 * Holds the counts for service orders as four ints: unPayCnt, unAppraiseCnt, alreadyStartedCnt and
 * unServiceCnt. Each is 0 until set and is read back unchanged.
 */
package com.obveza.store.seller.my.order.vo;

import java.io.Serializable;

/**
 * ClassName: OrderCountServiceVo 
 * @Description: 服务订单数量
 *
 */
public class OrderCountServiceVo implements Serializable {

	private int unPayCnt;
	
	private int unAppraiseCnt;
	
	/**
	 * A counter found only in this class and not in the entity or consumption counts.
	 */
	private int alreadyStartedCnt;
	
	/** 
	 * 未服务
	 */ 
	private int unServiceCnt;

	public int getUnServiceCnt() {
		return unServiceCnt;
	}

	public void setUnServiceCnt(int unServiceCnt) {
		this.unServiceCnt = unServiceCnt;
	}

	public int getUnPayCnt() {
		return unPayCnt;
	}

	public void setUnPayCnt(int unPayCnt) {
		this.unPayCnt = unPayCnt;
	}

	public int getUnAppraiseCnt() {
		return unAppraiseCnt;
	}

	public void setUnAppraiseCnt(int unAppraiseCnt) {
		this.unAppraiseCnt = unAppraiseCnt;
	}

	public int getAlreadyStartedCnt() {
		return alreadyStartedCnt;
	}

	public void setAlreadyStartedCnt(int alreadyStartedCnt) {
		this.alreadyStartedCnt = alreadyStartedCnt;
	}
	
}
