/*
 * Holds one top-level category as strings plus a select flag, and is Serializable.
 */
package com.obveza.store.seller.cloudstore.vo;

import java.io.Serializable;

/** 一级分类 */
public class LevelClassVo implements Serializable {
	/**
	 * Defaults to false; setSelect is the only way to change it, and it is the one field here with
	 * a setter.
	 */
	private boolean select;
	private String id;
	private String menuType;
	private String menuLevel;
	private String name;
	private String isRecommend;

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getId() {
		return id;
	}

	public String getMenuType() {
		return menuType;
	}

	public String getMenuLevel() {
		return menuLevel;
	}

	public String getName() {
		return name;
	}

	public String getIsRecommend() {
		return isRecommend;
	}
}
