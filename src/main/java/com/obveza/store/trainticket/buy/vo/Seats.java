/*
 * Describes one seat class or individual seat on a train: its price, name, availability text, type
 * code and count, plus a checked flag for selection. Price and type stay as Strings, while the
 * count is an int.
 */
package com.obveza.store.trainticket.buy.vo;

import java.io.Serializable;

/**
 * 座位
 */
public class Seats implements Serializable {
	/**
	 * This defaults to false, so a new entry is unchecked until setChecked is called.
	 */
	private boolean isChecked; // 是否被选中,可购买的时候用
	private String price; // 价格,如：154.5
	private String seatName; // 坐席名称，如：1车6F号 上铺6号
	private String seatState; // 坐席状态，如：无座
	private String seatType; // 坐席类型，如：1（1:一等座、3:无座、5:硬座、2:二等座、7:高级软卧、8:软卧、9:商务座、5:硬卧、6:软座、0:其他）
	private int seats; // 座位数
	
	public String getPrice() {
		return price;
	}
	public String getSeatName() {
		return seatName;
	}
	public String getSeatState() {
		return seatState;
	}
	public String getSeatType() {
		return seatType;
	}
	public int getSeats() {
		return seats;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setSeatName(String seatName) {
		this.seatName = seatName;
	}
	public void setSeatState(String seatState) {
		this.seatState = seatState;
	}
	public void setSeatType(String seatType) {
		this.seatType = seatType;
	}
	public void setSeats(int seats) {
		this.seats = seats;
	}
}
