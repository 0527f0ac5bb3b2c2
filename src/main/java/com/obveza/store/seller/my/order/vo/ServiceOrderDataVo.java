/*
 * Describes one page of service orders: the ServiceOrderVo list under orderList, the total page
 * count and total count, and page-level image width, height and goods image prefix as text. It
 * mirrors the consumption page wrapper, but the list property is named orderList instead of list.
 */
package com.obveza.store.seller.my.order.vo;

import java.util.List;

/**
 * ClassName: ServiceOrderDataVo 
 * @Description: 服务订单集合
 *
 */
public class ServiceOrderDataVo {

	/**
	 * 后台返回的总页数
	 */
	private int totalPage;

	/**
	 * 订单dataList
	 */
	private List<ServiceOrderVo> orderList;
	
	private String width;
	private String height;


	private String goodsImagePrefix;

	/**
	 * An int that reads 0 if never set, kept apart from totalPage.
	 */
	private int totalNum;

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	/**
	 * Returns the stored list itself rather than a copy, so callers that change it change this
	 * page.
	 */
	public List<ServiceOrderVo> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<ServiceOrderVo> orderList) {
		this.orderList = orderList;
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
