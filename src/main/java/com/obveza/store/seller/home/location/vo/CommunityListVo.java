/*
 * Bean for a community list result: the CommunityVo entries plus a search radius, kept as a
 * string.
 */
package com.obveza.store.seller.home.location.vo;

import java.util.List;

/**
 * 小区列表<br/>
 */
public class CommunityListVo {
	
	/** 搜索范围 */
	private String searchRadius;
	
	private List<CommunityVo> list;

	public String getSearchRadius() {
		return searchRadius;
	}

	public void setSearchRadius(String searchRadius) {
		this.searchRadius = searchRadius;
	}

	public List<CommunityVo> getList() {
		return list;
	}

	public void setList(List<CommunityVo> list) {
		this.list = list;
	}
	
	
}
