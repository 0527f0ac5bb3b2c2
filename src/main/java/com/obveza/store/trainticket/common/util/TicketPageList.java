/*
 * Gives PagedList's paging operations the names used by the train order screens. Every method
 * delegates directly, so page numbers, page counts and replace-or-append behavior come entirely
 * from PagedList.
 */
package com.obveza.store.trainticket.common.util;

import com.obveza.store.seller.my.order.activity.helper.PagedList;

import java.util.List;

/**
 * 火车票订单的分页列表：以 PagedList 的分页规则按页加载，第一页替换，后续页追加。
 */
public class TicketPageList<T> extends PagedList<T> {

	/** 请求第一页 */
	public int getFirstPage() {
		return resetPage();
	}

	/** 请求已加载页的下一页 */
	public int getNextPage() {
		return nextPage();
	}

	public T get(int position) {
		return getItem(position);
	}

	public void setTotalPage(int totalPage) {
		setPageCount(totalPage);
	}

	/** 把请求页的数据放入列表 */
	public void addAll(List<T> list) {
		loadPage(list);
	}

	public boolean hasNextPage() {
		return hasMore();
	}

	public List<T> getList() {
		return getItems();
	}
}
