/*
 * Read-only holder of the share link returned after payment.
 */
package com.obveza.store.seller.pay.vo;

/** 支付成功分享 */
public class ShareVo {
	private String url;

	public String getUrl() {
		return url;
	}
}
