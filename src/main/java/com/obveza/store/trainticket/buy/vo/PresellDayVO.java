/*
 * Holds a presale day count as a String beside the origin station's current time as a long, with
 * no logic of its own.
 */
package com.obveza.store.trainticket.buy.vo;

// 代售点车票最大可预售天数
public class PresellDayVO {
	private String sellDays; // 预售天数
	private long today; // 始发站当前时间

	public String getSellDays() {
		return sellDays;
	}

	public long getToday() {
		return today;
	}

	public void setSellDays(String sellDays) {
		this.sellDays = sellDays;
	}

	public void setToday(long today) {
		this.today = today;
	}

}
