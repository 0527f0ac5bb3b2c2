/*
 * Holds one advert list response: the advert entries, a shared image prefix, and a width and
 * height kept as strings. Width and height have no setters, so only code that writes the fields
 * directly can fill them.
 */
package com.obveza.store.seller.init.request.vo;

import java.util.List;

import com.obveza.store.seller.homepage.vo.AdvertisementVo;

public class AdvertisementListVo {
	
	/**
	 * 广告信息列表.
	 */
	private List<AdvertisementVo> advertList;
	
	/**
	 * 广告图片前缀.
	 */
	private String advertImagePrefix;

	// 广告图片宽高
	private String width;
	private String height;

	public String getAdvertImagePrefix() {
		return advertImagePrefix;
	}

	public void setAdvertImagePrefix(String advertImagePrefix) {
		this.advertImagePrefix = advertImagePrefix;
	}

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}

	public List<AdvertisementVo> getAdvertList() {
		return advertList;
	}

	public void setAdvertList(List<AdvertisementVo> advertList) {
		this.advertList = advertList;
	}

	
	
}
