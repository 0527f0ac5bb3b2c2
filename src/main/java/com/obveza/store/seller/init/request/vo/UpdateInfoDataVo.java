/*
 * Describes an available update: version code and name, download URL and a list of note items.
 * isForce is an int flag, not a boolean, so callers compare it against a number.
 */
package com.obveza.store.seller.init.request.vo;

import java.util.List;

/** 版本更新信息 */
public class UpdateInfoDataVo {
	private String versionCode;
	private int isForce;
	private String versionName;
	private List<UpdateInfoDataItemVo> updateInfo;
	private String downLoadUrl;

	public String getVersionCode() {
		return versionCode;
	}

	public int getIsForce() {
		return isForce;
	}

	public String getVersionName() {
		return versionName;
	}

	public List<UpdateInfoDataItemVo> getUpdateInfo() {
		return updateInfo;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}
}
