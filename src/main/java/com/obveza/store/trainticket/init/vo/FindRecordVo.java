/*
 * Holds one saved train ticket search as a row of the find_train_ticket_record table, mapped by
 * xUtils annotations. A row stores passenger type, start and arrival city, date, weekday and a
 * student flag, with an id column marked as the key.
 */
package com.obveza.store.trainticket.init.vo;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Description: 搜索火车票的记录
 */
@SuppressWarnings("serial")
@Table(name = "find_train_ticket_record")
public class FindRecordVo implements Serializable {

	/**
	 * 自增长id
	 */
	@Column(name = "id", isId = true)
	private int id;

	/**
	 * 乘客类型
	 */
	@Column(name = PASSENGER_TYPE)
	private String passengerType;

	/**
	 * 出发城市
	 */
	@Column(name = START_CITY)
	private String startCity;

	/**
	 * 到达城市
	 */
	@Column(name = ARRIVE_CITY)
	private String arriveCity;

	/**
	 * 出发日期
	 */
	@Column(name = START_DATE)
	private String startDate;

	/**
	 * 出发星期几
	 */
	@Column(name = WEEK)
	private String week;

	/**
	 * 是否学生票
	 */
	@Column(name = IS_STUDENT)
	private boolean isStudent;

	public static final String ID = "id";

	public static final String PASSENGER_TYPE = "passengerType";

	public static final String ARRIVE_CITY = "arriveCity";

	public static final String START_CITY = "startCity";

	public static final String START_DATE = "startDate";

	public static final String WEEK = "week";

	public static final String IS_STUDENT = "isStudent";

	public String getArriveCity() {
		return arriveCity;
	}

	public int getId() {
		return id;
	}

	public String getPassengerType() {
		return passengerType;
	}

	public String getStartCity() {
		return startCity;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getWeek() {
		return week;
	}

	public boolean isStudent() {
		return isStudent;
	}

	public void setArriveCity(String arriveCity) {
		this.arriveCity = arriveCity;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPassengerType(String passengerType) {
		this.passengerType = passengerType;
	}

	public void setStartCity(String startCity) {
		this.startCity = startCity;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	/**
	 * Named setStudent to pair with isStudent(), following bean naming for a boolean property.
	 */
	public void setStudent(boolean isStudent) {
		this.isStudent = isStudent;
	}

	public void setWeek(String week) {
		this.week = week;
	}
}
