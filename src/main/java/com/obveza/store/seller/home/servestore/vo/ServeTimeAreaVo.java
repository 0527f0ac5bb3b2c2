/*
 * Represents one selectable service time range with a display string, start and end times and a
 * selected flag.
 */
package com.obveza.store.seller.home.servestore.vo;

/** 服务时间段 */
public class ServeTimeAreaVo {
	private boolean select;
	private String timeAreaStr;
	private String startTime;
	private String endTime;

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getTimeAreaStr() {
		return timeAreaStr;
	}

	public void setTimeAreaStr(String timeAreaStr) {
		this.timeAreaStr = timeAreaStr;
	}

	/**
	 * startTime and endTime can be set but have no getters here, so only the display string is
	 * read back.
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
