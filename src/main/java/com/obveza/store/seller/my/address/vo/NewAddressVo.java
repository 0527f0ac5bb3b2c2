/*
 * Holds only the id returned for a newly added address, with no setter.
 */
package com.obveza.store.seller.my.address.vo;

/** 新增地址结果 */
public class NewAddressVo {
	private String id;

	public String getId() {
		return id;
	}
}
