/*
 * Carries a list of AddressDetailVo items, which is read and replaced whole through its getter and
 * setter.
 */
package com.obveza.store.seller.my.address.vo;

import java.util.List;

/** 
 * @ClassName: AddressListVo 
 * @Description: 得到地址列表VO
 */
public class AddressListVo{
	
	private List<AddressDetailVo> list;

	public List<AddressDetailVo> getList() {
		return list;
	}

	public void setList(List<AddressDetailVo> list) {
		this.list = list;
	}
	
}
