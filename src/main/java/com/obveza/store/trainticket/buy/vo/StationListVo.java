/*
 * Wraps a list of StationVo entries, so a whole station list can be passed as one object.
 */
package com.obveza.store.trainticket.buy.vo;

import java.util.List;

public class StationListVo {
	private List<StationVo> list;

	public List<StationVo> getList() {
		return list;
	}

	public void setList(List<StationVo> list) {
		this.list = list;
	}
	
	
}
