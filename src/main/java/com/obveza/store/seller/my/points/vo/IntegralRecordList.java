/*
 * Holds one page of points records; pageNum is a string, so any page arithmetic needs parsing.
 */
package com.obveza.store.seller.my.points.vo;

import java.util.List;

/** 积分记录分页列表 */
public class IntegralRecordList {
	private List<IntegralRecordData> list;
	private String pageNum;

	public List<IntegralRecordData> getList() {
		return list;
	}

	public String getPageNum() {
		return pageNum;
	}
}
