/*
 * Describes a bottom tab's icons by type, with selected and unselected image URLs; Serializable,
 * so it can be stored or passed in an Intent.
 */
package com.obveza.store.seller.init.request.vo;

import java.io.Serializable;

/** 底部标签图标 */
public class TabBackgroundVo implements Serializable {
	private String type;
	private String selectUrl;
	private String unSelectUrl;

	public String getType() {
		return type;
	}

	public String getSelectUrl() {
		return selectUrl;
	}

	public String getUnSelectUrl() {
		return unSelectUrl;
	}
}
