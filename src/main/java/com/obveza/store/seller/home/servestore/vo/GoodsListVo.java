/*
 * One page of goods together with the total page count, kept as a string.
 */
package com.obveza.store.seller.home.servestore.vo;

import java.util.List;

/** 商品分页列表 */
public class GoodsListVo {
	private List<GoodsInfoVo> list;
	private String totalPage;

	public List<GoodsInfoVo> getList() {
		return list;
	}

	public String getTotalPage() {
		return totalPage;
	}
}
