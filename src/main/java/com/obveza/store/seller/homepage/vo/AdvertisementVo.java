/*
 * Extends AdvVo with a name and two picture URLs; only newPicUrl can be set, so that image can be
 * replaced after loading.
 */
package com.obveza.store.seller.homepage.vo;

import com.talmerix.vicinity.commonlibrary.vo.AdvVo;

/** 广告: 跳转目标之外还有名称和图片 */
public class AdvertisementVo extends AdvVo {
	private String newPicUrl;
	private String advertName;
	private String picUrl;

	public String getNewPicUrl() {
		return newPicUrl;
	}

	public void setNewPicUrl(String newPicUrl) {
		this.newPicUrl = newPicUrl;
	}

	public String getAdvertName() {
		return advertName;
	}

	public String getPicUrl() {
		return picUrl;
	}
}
