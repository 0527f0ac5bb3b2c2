/*
 * Plain holder for a category product listing: the product list, the store entity, a banner URL
 * and the total page count. The accessors store and return values as given; totalPage starts at 0
 * and the references start as null.
 */
package com.obveza.store.seller.cloudstore.vo;

import java.util.List;

/**
 * 分类商品列表对象
 */
public class ClassifyGoodsListVo {
	
	// 商品列表数据
	private List<ProductInfoVo> list;
	
	// 店铺数据实体
	private ShopInfoVo shopInfo;

	//	宣传图url
	private String bannerUrl;
	
	private int totalPage;
	
	
	public List<ProductInfoVo> getList() {
		return list;
	}

	public void setList(List<ProductInfoVo> list) {
		this.list = list;
	}

	public ShopInfoVo getShopInfo() {
		return shopInfo;
	}

	public void setShopInfo(ShopInfoVo shopInfo) {
		this.shopInfo = shopInfo;
	}

	
	public String getBannerUrl() {
		return bannerUrl;
	}

	
	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	
	public int getTotalPage() {
		return totalPage;
	}

	
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	
	
}
