/*
 * Records one stop on a train's route: the station name, its serial number in the route, arrival
 * and departure times, and how long the train stays. TrainInfoVo holds a list of these, and every
 * value is a String.
 */
package com.obveza.store.trainticket.buy.vo;

import java.io.Serializable;

/**
 * 车经过的多个站
 */
public class TrainStationVo implements Serializable {
	private String arrivalTime;
	private String departureTime;
	/**
	 * This is held as text, so ordering stops by it numerically needs parsing first.
	 */
	private String serialNumber;
	private String station;
	private String stayTimeSpan;
	
	public String getArrivalTime() {
		return arrivalTime;
	}
	public String getDepartureTime() {
		return departureTime;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public String getStation() {
		return station;
	}
	public String getStayTimeSpan() {
		return stayTimeSpan;
	}
	public void setArrivalTime(String arrivalTime) {
		this.arrivalTime = arrivalTime;
	}
	public void setDepartureTime(String departureTime) {
		this.departureTime = departureTime;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public void setStation(String station) {
		this.station = station;
	}
	public void setStayTimeSpan(String stayTimeSpan) {
		this.stayTimeSpan = stayTimeSpan;
	}
	
}
