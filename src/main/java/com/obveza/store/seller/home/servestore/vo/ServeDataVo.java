/*
 * Holds four preformatted date or time strings. Nothing here builds or checks them, so each must
 * already be formatted when set.
 */
package com.obveza.store.seller.home.servestore.vo;

public class ServeDataVo {
	private String sysTime;

	public String getSysTime() {
		return sysTime;
	}

	public void setSysTime(String sysTime) {
		this.sysTime = sysTime;
	}

	public String getMonthDay() {
		return monthDay;
	}

	public void setMonthDay(String monthDay) {
		this.monthDay = monthDay;
	}

	public String getWeekStr() {
		return weekStr;
	}

	public void setWeekStr(String weekStr) {
		this.weekStr = weekStr;
	}

	public String getYearMonthDay() {
		return yearMonthDay;
	}

	public void setYearMonthDay(String yearMonthDay) {
		this.yearMonthDay = yearMonthDay;
	}

	/**
	 * Each of these is independent, so nothing stops them from describing different days.
	 */
	private String monthDay;
	private String weekStr;
	private String yearMonthDay;
}
