/*
 * Wraps a list of coupon details in one property, stored by reference and null until set.
 */
package com.obveza.store.seller.cloudstore.vo;

import java.util.List;

public class CouponListVo {

	private List<CouponDetailVo> list;

	public List<CouponDetailVo> getList() {
		return list;
	}
	public void setList(List<CouponDetailVo> list) {
		this.list = list;
	}
	
}
