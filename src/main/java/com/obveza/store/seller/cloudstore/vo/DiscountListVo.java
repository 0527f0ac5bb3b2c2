/*
 * Wraps a list of discount details in one property; the getter returns the very list the setter
 * stored, or null.
 */
package com.obveza.store.seller.cloudstore.vo;

import java.util.List;

public class DiscountListVo {
	private List<DiscountDetailsVo> list;

	public List<DiscountDetailsVo> getList() {
		return list;
	}

	public void setList(List<DiscountDetailsVo> list) {
		this.list = list;
	}
	
	
}
