/*
 * Holds the integer status code of a bind result, read through one getter.
 */
package com.obveza.store.seller.common.vo;

/** 绑定个推cid返回结果 */
public class BindCidToServerVo {
	private int code;

	public int getCode() {
		return code;
	}
}
