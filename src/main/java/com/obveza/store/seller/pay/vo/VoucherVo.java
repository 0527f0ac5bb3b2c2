/*
 * Read-only holder of the text of a voucher given after payment.
 */
package com.obveza.store.seller.pay.vo;

/** 支付后赠送的代金券 */
public class VoucherVo {
	private String content;

	public String getContent() {
		return content;
	}
}
