/*
 * Represents one selectable service time as an hour-and-minute string with a selected flag, both
 * settable.
 */
package com.obveza.store.seller.home.servestore.vo;

/** 服务时间 */
public class ServeTimeVo {
	private boolean select;
	private String hourMinute;

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getHourMinute() {
		return hourMinute;
	}

	public void setHourMinute(String hourMinute) {
		this.hourMinute = hourMinute;
	}
}
