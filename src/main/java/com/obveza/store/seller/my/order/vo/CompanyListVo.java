/*
 * Wraps a list of CompanyVo entries, which stays null until setList is called.
 */
package com.obveza.store.seller.my.order.vo;

import java.util.List;

public class CompanyListVo {
	
	List<CompanyVo> list;

	public List<CompanyVo> getList() {
		return list;
	}

	public void setList(List<CompanyVo> list) {
		this.list = list;
	}

}
