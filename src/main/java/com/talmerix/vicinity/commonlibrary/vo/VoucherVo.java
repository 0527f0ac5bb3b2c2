/*
 * Carries the content text of a single voucher as a plain bean with one getter and setter.
 */
package com.talmerix.vicinity.commonlibrary.vo;

public class VoucherVo {
	private String vouContent;//优惠券内容

	public String getVouContent() {
		return vouContent;
	}

	public void setVouContent(String vouContent) {
		this.vouContent = vouContent;
	}
	
}
