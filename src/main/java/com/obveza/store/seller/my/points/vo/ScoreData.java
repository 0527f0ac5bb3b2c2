/*
 * Holds a point total as a single read-only string.
 */
package com.obveza.store.seller.my.points.vo;

/** 积分 */
public class ScoreData {
	private String point;

	public String getPoint() {
		return point;
	}
}
