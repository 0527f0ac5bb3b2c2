/*
 * Extends ProductInfoVo with the fields of an operation slot: layout type, point type and content,
 * title, and an image with its width and height. The image, its size and the typeset can be set,
 * while the title and point fields are read-only.
 */
package com.obveza.store.seller.homepage.vo;

import  com.obveza.store.seller.cloudstore.vo.ProductInfoVo;

/** 运营位 */
public class OperateVo extends ProductInfoVo {
	private String typeset;
	private String pointType;
	private String title;
	private String pointContent;
	private String imageUrl;
	/**
	 * Width and height are strings, so they must be parsed before sizing a view from them.
	 */
	private String width;
	private String height;

	public String getTypeset() {
		return typeset;
	}

	public void setTypeset(String typeset) {
		this.typeset = typeset;
	}

	public String getPointType() {
		return pointType;
	}

	public String getTitle() {
		return title;
	}

	public String getPointContent() {
		return pointContent;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}
}
