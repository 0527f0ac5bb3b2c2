/*
 * Describes one data package with the same checked and issupport fields as the call-credit
 * package, but with fields named p, v and id instead of amount, coupons and card details.
 */
package com.obveza.store.seller.home.recharge.vo;

/** 流量套餐 */
public class FlowPackageVo {
	private String inprice;
	private String p;
	/**
	 * checked starts false and changes only through setChecked.
	 */
	private boolean checked;
	private String issupport;
	private String packageId;
	private String v;
	private String id;

	public String getInprice() {
		return inprice;
	}

	public String getP() {
		return p;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getIssupport() {
		return issupport;
	}

	public void setIssupport(String issupport) {
		this.issupport = issupport;
	}

	public String getPackageId() {
		return packageId;
	}

	public String getV() {
		return v;
	}

	public String getId() {
		return id;
	}
}
