/*
 * Groups a list of call-credit packages with a company string, both read-only.
 */
package com.obveza.store.seller.home.recharge.vo;

import java.util.List;

/** 话费套餐列表 */
public class CallPackageDataVo {
	private List<CallPackageVo> list;
	private String company;

	public List<CallPackageVo> getList() {
		return list;
	}

	public String getCompany() {
		return company;
	}
}
