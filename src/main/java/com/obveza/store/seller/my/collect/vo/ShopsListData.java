/*
 * Holds one page of collected shops, plus totalPage and a storeImagePrefix that is sent once for
 * the page rather than once per shop.
 */
package com.obveza.store.seller.my.collect.vo;

import java.util.List;

/** 收藏的店铺列表 */
public class ShopsListData {
	private String storeImagePrefix;
	private List<ShopsVo> list;
	private String totalPage;

	public String getStoreImagePrefix() {
		return storeImagePrefix;
	}

	public List<ShopsVo> getList() {
		return list;
	}

	public String getTotalPage() {
		return totalPage;
	}
}
