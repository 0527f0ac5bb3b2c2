/*
 * Describes one operation column: id, task name, picture, jump target, goods and store ids, store
 * name and type. The name, target, type, isDefault flag and localDrawableId are settable, so a
 * column can be built locally as well as read.
 */
package com.obveza.store.seller.homepage.vo;

/** 运营栏目 */
public class OperationColumnVo {
	private String id;
	private String taskName;
	private String newPicUrl;
	private String target;
	private String goodsId;
	private String storeId;
	private String storeName;
	private String type;
	/**
	 * isDefault and localDrawableId pair the same way as in GoodsColumn: a flag plus a bundled
	 * drawable id, which stay false and 0 until set.
	 */
	private boolean isDefault;
	private int localDrawableId;

	public String getId() {
		return id;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getNewPicUrl() {
		return newPicUrl;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public int getLocalDrawableId() {
		return localDrawableId;
	}

	public void setLocalDrawableId(int localDrawableId) {
		this.localDrawableId = localDrawableId;
	}
}
