/*
 * Describes a single train run in detail: its number, class, date, end stations, departure and
 * arrival times, duration, distance and price. It also holds a list of Seats for its seat classes
 * and a list of TrainStationVo for the stops along the route. Times, dates, distance and price are
 * all Strings as supplied, and the class only stores and returns them.
 */
package com.obveza.store.trainticket.buy.vo;

import java.util.List;

public class TrainInfoVo {
	private String arrivalDate; // 到达日期
	private String arrivalTime; // 到达时间
	private String departureTime; // 出发时间
	private String fromStation; // 出发站
	private String miles; // 总里程
	/**
	 * This is a single String for the fare, separate from the price each Seats entry carries.
	 */
	private String prices; // 票价
	private String runTimeSpan; // 历时
	/**
	 * Unlike the other fields, these two lists have package access, so classes in this package can
	 * reach them without the getters. The getters return the same list objects, so changes made
	 * through them show here.
	 */
	List<Seats> seats; // 铺位
	List<TrainStationVo> stations; // 多车站
	private String toStation; // 终点站
	private String trainClass; // 车次类型
	private String trainDate; // 日期
	private String trainNo; // 车次
	public String getArrivalDate() {
		return arrivalDate;
	}
	public String getArrivalTime() {
		return arrivalTime;
	}
	public String getDepartureTime() {
		return departureTime;
	}
	public String getFromStation() {
		return fromStation;
	}
	public String getMiles() {
		return miles;
	}
	public String getPrices() {
		return prices;
	}
	public String getRunTimeSpan() {
		return runTimeSpan;
	}
	public List<Seats> getSeats() {
		return seats;
	}
	public List<TrainStationVo> getStations() {
		return stations;
	}
	public String getToStation() {
		return toStation;
	}
	public String getTrainClass() {
		return trainClass;
	}
	public String getTrainDate() {
		return trainDate;
	}
	public String getTrainNo() {
		return trainNo;
	}
	public void setArrivalDate(String arrivalDate) {
		this.arrivalDate = arrivalDate;
	}
	public void setArrivalTime(String arrivalTime) {
		this.arrivalTime = arrivalTime;
	}
	public void setDepartureTime(String departureTime) {
		this.departureTime = departureTime;
	}
	public void setFromStation(String fromStation) {
		this.fromStation = fromStation;
	}
	public void setMiles(String miles) {
		this.miles = miles;
	}
	public void setPrices(String prices) {
		this.prices = prices;
	}
	public void setRunTimeSpan(String runTimeSpan) {
		this.runTimeSpan = runTimeSpan;
	}
	public void setSeats(List<Seats> seats) {
		this.seats = seats;
	}
	public void setStations(List<TrainStationVo> stations) {
		this.stations = stations;
	}
	public void setToStation(String toStation) {
		this.toStation = toStation;
	}
	public void setTrainClass(String trainClass) {
		this.trainClass = trainClass;
	}
	public void setTrainDate(String trainDate) {
		this.trainDate = trainDate;
	}
	public void setTrainNo(String trainNo) {
		this.trainNo = trainNo;
	}
	
}
