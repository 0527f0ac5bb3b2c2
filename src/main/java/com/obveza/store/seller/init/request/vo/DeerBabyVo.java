/*
 * Describes the floating entry on the home page: a picture, a jump target and type, and the store,
 * goods, name and id it points to. Every field has a setter, so the entry can be assembled
 * locally.
 */
package com.obveza.store.seller.init.request.vo;

/** 首页浮动入口 */
public class DeerBabyVo {
	private String target;
	private String picUrl;
	private String storeId;
	private String storeName;
	private String goodsId;
	private String name;
	private String type;
	private String id;

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * id has a setter but no getter here, so it is stored but never read back through this class.
	 */
	public void setId(String id) {
		this.id = id;
	}
}
