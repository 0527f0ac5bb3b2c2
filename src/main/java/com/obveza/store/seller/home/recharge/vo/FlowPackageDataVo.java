/*
 * Groups a named list of data packages with a company string; all three values are read-only.
 */
package com.obveza.store.seller.home.recharge.vo;

import java.util.List;

/** 流量套餐列表 */
public class FlowPackageDataVo {
	private String name;
	private List<FlowPackageVo> flows;
	private String company;

	public String getName() {
		return name;
	}

	public List<FlowPackageVo> getFlows() {
		return flows;
	}

	public String getCompany() {
		return company;
	}
}
