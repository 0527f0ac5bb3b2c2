/*
 * Holds one page of a product listing: the total page count, the ProductInfoVo rows, a goods image
 * prefix, and width and height values. It only stores and returns these. totalPage stays a string,
 * so paging code must convert it before comparing it with a page number.
 */
package com.obveza.store.seller.cloudstore.vo;

import java.util.List;

/**
 * ClassName: StoreProductListVo 
 */
public class StoreProductListVo {
	private String totalPage; // 结果总页数
	private String width;
	private String height;
	private String goodsImagePrefix;
	/**
	 * Null until setList is called, so readers should check it before iterating.
	 */
	private List<ProductInfoVo> list;

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public List<ProductInfoVo> getList() {
		return list;
	}

	public void setList(List<ProductInfoVo> list) {
		this.list = list;
	}

	public String getGoodsImagePrefix() {
		return goodsImagePrefix;
	}

	public void setGoodsImagePrefix(String goodsImagePrefix) {
		this.goodsImagePrefix = goodsImagePrefix;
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
