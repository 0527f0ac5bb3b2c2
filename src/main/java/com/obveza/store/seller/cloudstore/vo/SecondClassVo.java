/*
 * Holds one second-level category as strings. name and id can be set while menuType and menuLevel
 * are read-only, and unlike LevelClassVo it is not Serializable.
 */
package com.obveza.store.seller.cloudstore.vo;

/** 二级分类 */
public class SecondClassVo {
	private String name;
	private String id;
	private String menuType;
	private String menuLevel;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMenuType() {
		return menuType;
	}

	public String getMenuLevel() {
		return menuLevel;
	}
}
