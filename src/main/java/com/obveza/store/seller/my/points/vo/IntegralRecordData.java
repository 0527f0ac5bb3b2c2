/*
 * Holds one points record: a description, the point value as a string, and the time it was
 * created.
 */
package com.obveza.store.seller.my.points.vo;

/** 积分记录 */
public class IntegralRecordData {
	private String description;
	private String pointVal;
	private String createTime;

	public String getDescription() {
		return description;
	}

	public String getPointVal() {
		return pointVal;
	}

	public String getCreateTime() {
		return createTime;
	}
}
