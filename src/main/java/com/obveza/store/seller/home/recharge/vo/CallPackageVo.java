/*
 * Describes one call-credit package: prices, a support flag, applicable vouchers, ids and card
 * details. checked and issupport are the only mutable fields.
 */
package com.obveza.store.seller.home.recharge.vo;

import java.util.List;

/** 话费套餐 */
public class CallPackageVo {
	private String inprice;
	private String amount;
	/**
	 * checked starts false and changes only through its setter.
	 */
	private boolean checked;
	/**
	 * issupport is a string, not a boolean, so callers compare its text value.
	 */
	private String issupport;
	private List<VoucherVo> coupons;
	private String packageId;
	private String cardid;
	private String cardname;

	public String getInprice() {
		return inprice;
	}

	public String getAmount() {
		return amount;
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

	public List<VoucherVo> getCoupons() {
		return coupons;
	}

	public String getPackageId() {
		return packageId;
	}

	public String getCardid() {
		return cardid;
	}

	public String getCardname() {
		return cardname;
	}
}
