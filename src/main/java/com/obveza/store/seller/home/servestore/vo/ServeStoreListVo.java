/*
 * Wraps one List of ServeStoreVo, which stays null until setList stores the caller's reference.
 */
package com.obveza.store.seller.home.servestore.vo;

import java.util.List;

public class ServeStoreListVo {
	private List<ServeStoreVo> list;

	public List<ServeStoreVo> getList() {
		return list;
	}

	public void setList(List<ServeStoreVo> list) {
		this.list = list;
	}
}
