/*
 * Read-only holder of the available change amount, kept as text.
 */
package com.obveza.store.seller.pay.vo;

/** 可用零钱 */
public class PinMoneyAmountVo {
	private String amount;

	public String getAmount() {
		return amount;
	}
}
