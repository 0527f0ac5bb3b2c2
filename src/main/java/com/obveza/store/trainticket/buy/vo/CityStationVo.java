/*
 * Mutable bean holding one station's code and display name for train filtering; values set through
 * the setters are read back unchanged.
 */
package com.obveza.store.trainticket.buy.vo;

/** 车次筛选的车站 */
public class CityStationVo {
	private String stationCode; // 车站代码
	private String stationName; // 车站名称

	public String getStationCode() {
		return stationCode;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationCode(String stationCode) {
		this.stationCode = stationCode;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
}
