/*
 * Wraps the list of service columns, exposed read-only.
 */
package com.obveza.store.seller.homepage.vo;

import java.util.List;

/** 服务栏目列表 */
public class ServeColumnListVo {
	private List<ServeColumnVo> list;

	public List<ServeColumnVo> getList() {
		return list;
	}
}
