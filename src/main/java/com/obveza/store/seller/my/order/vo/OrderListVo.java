/*
 * Holds one page of orders; totalNum and totalPage are ints that read 0 if never set.
 */
package com.obveza.store.seller.my.order.vo;

import java.util.List;

/** 订单分页列表 */
public class OrderListVo {
	private List<OrderVo> orderList;
	private int totalNum;
	private int totalPage;

	public List<OrderVo> getOrderList() {
		return orderList;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public int getTotalPage() {
		return totalPage;
	}
}
