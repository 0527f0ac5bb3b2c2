/*
 * Holds one business-hours range as read-only start and end strings; Serializable.
 */
package com.obveza.store.seller.home.servestore.vo;

import java.io.Serializable;

/** 营业时间段 */
public class TimeBodyVo implements Serializable {
	private String startTime;
	private String endTime;

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
