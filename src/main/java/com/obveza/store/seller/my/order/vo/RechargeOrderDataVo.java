/*
 * Holds one page of recharge orders; totalPage is an int that reads 0 if never set.
 */
package com.obveza.store.seller.my.order.vo;

import java.util.List;

/** 充值订单分页列表 */
public class RechargeOrderDataVo {
	private int totalPage;
	private List<RechargeOrderVo> list;

	public int getTotalPage() {
		return totalPage;
	}

	public List<RechargeOrderVo> getList() {
		return list;
	}
}
