/*
 * Read-only page of a list result: the items on it and the total page count.
 */
package com.talmerix.vicinity.commonlibrary.vo;

import java.util.List;

/** 分页列表数据: 当前页的条目与总页数 */
public class ListVo<T> {
	private int totalPage;
	private List<T> list;

	public int getTotalPage() {
		return totalPage;
	}

	public List<T> getList() {
		return list;
	}
}
