/*
 * Groups one branch's id and name with the ScanResultVo rows under it. getList returns the held
 * list itself, not a copy.
 */
package com.obveza.store.seller.scan.vo;

import java.util.List;

/** 扫码购门店及商品 */
public class ScanStoreVo {
	private String branchId;
	private String branchName;
	private List<ScanResultVo> list;

	public String getBranchId() {
		return branchId;
	}

	public String getBranchName() {
		return branchName;
	}

	public List<ScanResultVo> getList() {
		return list;
	}
}
