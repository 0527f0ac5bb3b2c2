/*
 * Row type of the local scan_result table, mapped with xUtils annotations. Each row is one scanned
 * SKU with the user and branch it belongs to, its display data, its prices and stock as text, the
 * chosen buy count, and scan and update times. ScanStoreVo also carries lists of this type.
 */
package com.obveza.store.seller.scan.vo;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/** 扫码购商品（本地缓存） */
@Table(name = "scan_result")
public class ScanResultVo {
	/**
	 * The name attribute in each annotation defines the table column, not the Java field name.
	 * Renaming a field is harmless, but changing a name points at a different column in databases
	 * already on the device.
	 */
	@Column(name = "id", isId = true)
	private int _id;
	@Column(name = "userId")
	private String userId;
	@Column(name = "branchId")
	private String branchId;
	@Column(name = "branchName")
	private String branchName;
	@Column(name = "skuId")
	private String skuId;
	@Column(name = "skuName")
	private String skuName;
	@Column(name = "skuPic")
	private String skuPic;
	@Column(name = "spec")
	private String spec;
	/**
	 * Prices and stock quantity are stored as text, so any arithmetic on them needs parsing by the
	 * caller; buyNum is the only numeric count.
	 */
	@Column(name = "vipPrice")
	private String vipPrice;
	@Column(name = "originalPrice")
	private String originalPrice;
	@Column(name = "quantity")
	private String quantity;
	@Column(name = "buyNum")
	private int buyNum;
	@Column(name = "scanTime")
	private long scanTime;
	@Column(name = "updateTime")
	private long updateTime;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getBranchId() {
		return branchId;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public String getSkuName() {
		return skuName;
	}

	public void setSkuName(String skuName) {
		this.skuName = skuName;
	}

	public String getSkuPic() {
		return skuPic;
	}

	public void setSkuPic(String skuPic) {
		this.skuPic = skuPic;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getVipPrice() {
		return vipPrice;
	}

	public void setVipPrice(String vipPrice) {
		this.vipPrice = vipPrice;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public void setScanTime(long scanTime) {
		this.scanTime = scanTime;
	}
}
