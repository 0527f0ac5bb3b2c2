/*
 * Describes one page of consumption orders: the order list, the total page count and the total
 * count, plus page-level image width, height and goods image prefix. Every member is a plain field
 * with a getter and setter and no checks, so omitted values stay null or 0.
 */
package com.obveza.store.seller.my.order.vo;

import java.util.List;

public class ConsumeOrderDataVo {
	/** 后台返回的总页数 */
	private int totalPage;

	/** 订单dataList */
	private List<ConsumeOrderVo> list;

	/**
	 * Width and height are stored as text, so any numeric use must parse them first.
	 */
	private String width;
	private String height;
	private String goodsImagePrefix;
	/**
	 * A plain int kept next to totalPage, which defaults to 0 if never set.
	 */
	private int totalNum;

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public List<ConsumeOrderVo> getList() {
		return list;
	}

	public void setList(List<ConsumeOrderVo> list) {
		this.list = list;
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

	public String getGoodsImagePrefix() {
		return goodsImagePrefix;
	}

	public void setGoodsImagePrefix(String goodsImagePrefix) {
		this.goodsImagePrefix = goodsImagePrefix;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

}
