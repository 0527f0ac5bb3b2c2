/*
 * Holds one set of values, mostly Strings plus a list of GroupBuyInfoVo, behind plain get/set
 * pairs with no logic. GoodsDetailsVo carries one in its groupSkuInfo field. Every field starts
 * null until set.
 */
package com.obveza.store.seller.home.servestore.vo;

import java.util.List;

public class GroupBuyGoodsVo {
	
	private String discountId;
	private String allGroupTotal;
	private String groupCount;
	private String openGroupTotal;
	/**
	 * The stored list reference is returned directly, so callers share it. Its size is not linked
	 * to openGroupTotal or groupCount.
	 */
	private List<GroupBuyInfoVo> openGroupList;
	private String groupPrice;
	private String id;
	/**
	 * groupValid and groupValidUnit are separate strings; reading one without the other gives only
	 * half the value.
	 */
	private String groupValid;
	private String groupValidUnit;

	public String getDiscountId() {
		return discountId;
	}

	public void setDiscountId(String discountId) {
		this.discountId = discountId;
	}

	public String getAllGroupTotal() {
		return allGroupTotal;
	}

	public void setAllGroupTotal(String allGroupTotal) {
		this.allGroupTotal = allGroupTotal;
	}

	public String getGroupCount() {
		return groupCount;
	}

	public void setGroupCount(String groupCount) {
		this.groupCount = groupCount;
	}

	public String getOpenGroupTotal() {
		return openGroupTotal;
	}

	public void setOpenGroupTotal(String openGroupTotal) {
		this.openGroupTotal = openGroupTotal;
	}

	public List<GroupBuyInfoVo> getOpenGroupList() {
		return openGroupList;
	}

	public String getGroupValid() {
		return groupValid;
	}

	public void setGroupValid(String groupValid) {
		this.groupValid = groupValid;
	}

	public String getGroupValidUnit() {
		return groupValidUnit;
	}

	public void setGroupValidUnit(String groupValidUnit) {
		this.groupValidUnit = groupValidUnit;
	}

	public void setOpenGroupList(List<GroupBuyInfoVo> openGroupList) {
		this.openGroupList = openGroupList;
	}

	public String getGroupPrice() {
		return groupPrice;
	}

	public void setGroupPrice(String groupPrice) {
		this.groupPrice = groupPrice;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStoreSkuId() {
		return storeSkuId;
	}

	public void setStoreSkuId(String storeSkuId) {
		this.storeSkuId = storeSkuId;
	}

	/**
	 * Declared after its accessors, which Java allows; it starts null like the other fields.
	 */
	private String storeSkuId;
}
