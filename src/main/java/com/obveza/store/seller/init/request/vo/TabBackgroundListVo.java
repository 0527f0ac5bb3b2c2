/*
 * Serializable wrapper around one list of TabBackgroundVo entries; InitDataLoader parses the tab
 * background response into it.
 */
package com.obveza.store.seller.init.request.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * ClassName: TabBackgroundListVo 
 * Function: Tab背景图片实体类列表.
 *
 */
public class TabBackgroundListVo implements Serializable{

	private List<TabBackgroundVo> list;

	public List<TabBackgroundVo> getList() {
		return list;
	}

	public void setList(List<TabBackgroundVo> list) {
		this.list = list;
	}
	
	
}
