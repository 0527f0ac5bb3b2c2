/*
 * Holds one page of collected goods; totalPage is a string, so any page arithmetic needs parsing.
 */
package com.obveza.store.seller.my.collect.vo;

import java.util.List;

/** 收藏的商品列表 */
public class GoodsListData {
	private List<GoodsVo> list;
	private String totalPage;

	public List<GoodsVo> getList() {
		return list;
	}

	public String getTotalPage() {
		return totalPage;
	}
}
