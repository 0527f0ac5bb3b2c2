package com.obveza.store.seller.init.request.vo;

import java.util.List;

public class AdvertisementListVo {
	
	/**
	 * 广告信息列表.
	 */
	private List<AdvertisementVo> advertList;
	
	/**
	 * 广告图片前缀.
	 */
	private String advertImagePrefix;

	public String getAdvertImagePrefix() {
		return advertImagePrefix;
	}

	public void setAdvertImagePrefix(String advertImagePrefix) {
		this.advertImagePrefix = advertImagePrefix;
	}

	public List<AdvertisementVo> getAdvertList() {
		return advertList;
	}

	public void setAdvertList(List<AdvertisementVo> advertList) {
		this.advertList = advertList;
	}

	
	
}
