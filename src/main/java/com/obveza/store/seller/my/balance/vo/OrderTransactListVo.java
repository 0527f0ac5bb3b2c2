/*
 * Holds one page of transaction records, with the total page count and a currentDate string sent
 * alongside the list.
 */
package com.obveza.store.seller.my.balance.vo;

import java.util.List;

/** 交易记录分页列表 */
public class OrderTransactListVo {
	private String currentDate;
	private int pages;
	private List<OrderTransactVo> list;

	public String getCurrentDate() {
		return currentDate;
	}

	public int getPages() {
		return pages;
	}

	public List<OrderTransactVo> getList() {
		return list;
	}
}
