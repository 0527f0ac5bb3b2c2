/*
 * Carries the strings for one recommended activity block: an image prefix, a width and height, an
 * icon and a link URL, each exposed through plain accessors.
 */
package com.obveza.store.seller.homepage.vo;

public class RecommondActivityVo {
	private String advertImagePrefix;
	/**
	 * Width and height are strings, so code that sizes a view from them must parse them to numbers
	 * and cope with null or non-numeric values.
	 */
	private String height;
	private String width;
	private String newRecommendIcon;
	private String recommendUrl;

	public String getNewRecommendIcon() {
		return newRecommendIcon;
	}

	public void setNewRecommendIcon(String newRecommendIcon) {
		this.newRecommendIcon = newRecommendIcon;
	}

	public String getRecommendUrl() {
		return recommendUrl;
	}

	public void setRecommendUrl(String recommendUrl) {
		this.recommendUrl = recommendUrl;
	}

	public String getAdvertImagePrefix() {
		return advertImagePrefix;
	}

	public void setAdvertImagePrefix(String advertImagePrefix) {
		this.advertImagePrefix = advertImagePrefix;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}
}
