/*
 * Holds one line of update notes as a read-only string.
 */
package com.obveza.store.seller.init.request.vo;

/** 更新说明 */
public class UpdateInfoDataItemVo {
	private String info;

	public String getInfo() {
		return info;
	}
}
