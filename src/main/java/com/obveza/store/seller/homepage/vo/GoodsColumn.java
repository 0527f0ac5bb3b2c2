/*
 * Describes one goods column: its task type, name, id, icon URL and position value. The isDefault
 * flag and localDrawableId let a column be built locally with a bundled image alongside the remote
 * icon URL.
 */
package com.obveza.store.seller.homepage.vo;

/** 商品栏目 */
public class GoodsColumn {
	private String taskTypeVal;
	private String name;
	private String id;
	private boolean isDefault;
	private int localDrawableId;
	/**
	 * placeValue is an int with a setter, so columns can be given a position after loading.
	 */
	private int placeValue;
	private String iconUrl;

	public String getTaskTypeVal() {
		return taskTypeVal;
	}

	public void setTaskTypeVal(String taskTypeVal) {
		this.taskTypeVal = taskTypeVal;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public boolean isDefault() {
		return isDefault;
	}

	/**
	 * The setter is named setDefault while the getter is isDefault, matching the boolean field
	 * without its prefix.
	 */
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public int getLocalDrawableId() {
		return localDrawableId;
	}

	public void setLocalDrawableId(int localDrawableId) {
		this.localDrawableId = localDrawableId;
	}

	public int getPlaceValue() {
		return placeValue;
	}

	public void setPlaceValue(int placeValue) {
		this.placeValue = placeValue;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
