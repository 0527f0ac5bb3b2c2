/*
 * Holds one ticket search result: the candidate departure and arrival stations, the matching
 * trains as TrainTicketVo entries, and a query key string, all set and read through plain
 * accessors.
 */
package com.obveza.store.trainticket.buy.vo;

import java.util.List;

public class FindTicketResultData {
	private List<CityStationVo> froms;
	/**
	 * This String travels beside the lists, and this class never reads or derives it.
	 */
	private String queryKey;
	private List<CityStationVo> tos;
	private List<TrainTicketVo> trains;
	
	public List<CityStationVo> getFroms() {
		return froms;
	}
	public String getQueryKey() {
		return queryKey;
	}
	public List<CityStationVo> getTos() {
		return tos;
	}
	public List<TrainTicketVo> getTrains() {
		return trains;
	}
	public void setFroms(List<CityStationVo> froms) {
		this.froms = froms;
	}
	public void setQueryKey(String queryKey) {
		this.queryKey = queryKey;
	}
	public void setTos(List<CityStationVo> tos) {
		this.tos = tos;
	}
	public void setTrains(List<TrainTicketVo> trains) {
		this.trains = trains;
	}
	
}
