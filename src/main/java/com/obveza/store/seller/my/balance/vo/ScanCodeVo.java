/*
 * Holds a single payment code string, with a getter only.
 */
package com.obveza.store.seller.my.balance.vo;

/** 付款码 */
public class ScanCodeVo {
	private String code;

	public String getCode() {
		return code;
	}
}
