package com.obveza.store.seller.homepage.vo;

/** 广告 */
public class AdvertisementVo {
	private String newPicUrl;
	private String target;
	private String advertName;
	private String picUrl;
	private String storeId;
	private String storeName;
	private String goodsId;

	public String getNewPicUrl() {
		return newPicUrl;
	}

	public void setNewPicUrl(String newPicUrl) {
		this.newPicUrl = newPicUrl;
	}

	public String getTarget() {
		return target;
	}

	public String getAdvertName() {
		return advertName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getGoodsId() {
		return goodsId;
	}
}
