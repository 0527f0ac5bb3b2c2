/*
 * Describes one page of refund and after-sales entries: the total page count, the list of RefundVo
 * entries under orderList, and page-level image width, height and goods image prefix kept as text.
 * All fields are plain and unchecked, so omitted values stay null or 0.
 */
package com.obveza.store.seller.my.order.vo;

import java.io.Serializable;
import java.util.List;

/**
 * ClassName: RefundListVo 
 * @Description: 退款/售后
 *
 */
public class RefundListVo implements Serializable {

	/**
	 * 后台返回的总页数
	 */
	private int totalPage;
	
	/**
	 * 订单dataList
	 */
	private List<RefundVo> orderList;

	private String width;

	private String height;

	private String goodsImagePrefix;
	
	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	/**
	 * Returns the stored list itself, which is null until set, rather than a copy.
	 */
	public List<RefundVo> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<RefundVo> orderList) {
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

}
