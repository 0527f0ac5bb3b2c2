/*
 * Wraps a list of SeckillVo items with an int reminder flag; the list is stored and returned by
 * reference, not copied.
 */
package com.obveza.store.seller.homepage.vo;

import java.util.List;

public class SeckillListVo {
	private int isSetReminde; 	//是否设置提醒
	private	List<SeckillVo> list;
	
	public int getIsSetReminde() {
		return isSetReminde;
	}
	public void setIsSetReminde(int isSetReminde) {
		this.isSetReminde = isSetReminde;
	}
	public List<SeckillVo> getList() {
		return list;
	}
	public void setList(List<SeckillVo> list) {
		this.list = list;
	}
}
