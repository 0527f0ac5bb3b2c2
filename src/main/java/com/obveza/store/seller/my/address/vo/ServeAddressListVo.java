/*
 * Wraps a list of ServeAddressVo in the field addressList, although its accessors are named
 * getList and setList.
 */
package com.obveza.store.seller.my.address.vo;

import java.util.List;

/** 
 * @ClassName: ServeAddressListVo 
 * @Description: 服务地址列表VO
 */
public class ServeAddressListVo{

	private List<ServeAddressVo> addressList;

	public List<ServeAddressVo> getList() {
		return addressList;
	}

	public void setList(List<ServeAddressVo> list) {
		this.addressList = list;
	}
}
