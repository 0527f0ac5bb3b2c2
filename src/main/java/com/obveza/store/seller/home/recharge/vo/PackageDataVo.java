/*
 * Holds one operator's name together with the packages it offers, through plain getters and
 * setters with no checks.
 */
package com.obveza.store.seller.home.recharge.vo;

import java.util.List;

public class PackageDataVo {
	// 运营商名字
    private String operatorsName;
    
    /**
     * Stays null until setList is called.
     */
    private List<PackageVo> list;

	public String getOperatorsName() {
		return operatorsName;
	}

	public void setOperatorsName(String operatorsName) {
		this.operatorsName = operatorsName;
	}

	public List<PackageVo> getList() {
		return list;
	}

	public void setList(List<PackageVo> list) {
		this.list = list;
	}
}
