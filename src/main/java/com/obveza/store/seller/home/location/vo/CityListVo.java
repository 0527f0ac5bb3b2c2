/*
 * Holds a list of CityVo records as a plain bean, with no logic beyond getting and setting it.
 */
package com.obveza.store.seller.home.location.vo;

import java.util.List;

/**
 * 城市信息集合<br/>
 */
public class CityListVo {
	
	private List<CityVo> list;

	public List<CityVo> getList() {
		return list;
	}

	public void setList(List<CityVo> list) {
		this.list = list;
	}
	
	
}
