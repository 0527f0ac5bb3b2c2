/*
 * Describes one train returned by a ticket search: train number and class, origin and destination
 * names and codes, departure and arrival dates and times, run duration, booking state, transfer
 * markers, a route note and a list of Seats for what can be bought. FindTicketResultData carries a
 * list of these. All scalar values are Strings, so states such as sale or noBook are matched as
 * text, and the class holds no logic of its own.
 */
package com.obveza.store.trainticket.buy.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 列车票信息
 */
public class TrainTicketVo implements Serializable {
	/**
	 * This is compared as plain text, and this class does not restrict it to the values listed.
	 */
	private String bookState; // 当前车次是否可被选择 sale、banRefer、noBook（不可售）、noInsure（不可售）、no
	private String fromDate; // 出发日期
	private String fromPassType; // 出发站过渡标记
	private String fromStation; // 出发站中文
	private String fromStationCode; // 出发站代码
	private String fromTime; // 出发时间
	private String note; // 特殊时段内途径该车次线路备注说明
	private String runTimeSpan; // 运行时间段
	private String serialNumber;
	/**
	 * Each Seats entry is one seat class with its own price, state and count. The getter returns
	 * this same list, so edits through it change this ticket.
	 */
	private List<Seats> tickets;
	/**
	 * This pairs with toTime the same way fromDate pairs with fromTime.
	 */
	private String toDate;
	private String toPassType; // 车票到站过渡状态标记 1:过渡中；0:非过渡中
	private String toStation; // 到达站中文
	private String toStationCode; // 到达站代码
	private String toTime; // 到站时间
	/**
	 * This is stored as a String even though the listed classes are single letters, and nothing
	 * here checks the value.
	 */
	private String trainClass; // 车辆类型：D/Z/T/K/G
	private String trainNo; // 车票的车次编号
	public String getBookState() {
		return bookState;
	}
	public String getFromDate() {
		return fromDate;
	}
	public String getFromPassType() {
		return fromPassType;
	}
	public String getFromStation() {
		return fromStation;
	}
	public String getFromStationCode() {
		return fromStationCode;
	}
	public String getFromTime() {
		return fromTime;
	}
	public String getNote() {
		return note;
	}
	public String getRunTimeSpan() {
		return runTimeSpan;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public List<Seats> getTickets() {
		return tickets;
	}
	public String getToDate() {
		return toDate;
	}
	public String getToPassType() {
		return toPassType;
	}
	public String getToStation() {
		return toStation;
	}
	public String getToStationCode() {
		return toStationCode;
	}
	public String getToTime() {
		return toTime;
	}
	public String getTrainClass() {
		return trainClass;
	}
	public String getTrainNo() {
		return trainNo;
	}
	public void setBookState(String bookState) {
		this.bookState = bookState;
	}
	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}
	public void setFromPassType(String fromPassType) {
		this.fromPassType = fromPassType;
	}
	public void setFromStation(String fromStation) {
		this.fromStation = fromStation;
	}
	public void setFromStationCode(String fromStationCode) {
		this.fromStationCode = fromStationCode;
	}
	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public void setRunTimeSpan(String runTimeSpan) {
		this.runTimeSpan = runTimeSpan;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public void setTickets(List<Seats> tickets) {
		this.tickets = tickets;
	}
	public void setToDate(String toDate) {
		this.toDate = toDate;
	}
	public void setToPassType(String toPassType) {
		this.toPassType = toPassType;
	}
	public void setToStation(String toStation) {
		this.toStation = toStation;
	}
	public void setToStationCode(String toStationCode) {
		this.toStationCode = toStationCode;
	}
	public void setToTime(String toTime) {
		this.toTime = toTime;
	}
	public void setTrainClass(String trainClass) {
		this.trainClass = trainClass;
	}
	public void setTrainNo(String trainNo) {
		this.trainNo = trainNo;
	}
	
}
