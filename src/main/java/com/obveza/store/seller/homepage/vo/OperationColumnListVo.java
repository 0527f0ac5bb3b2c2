/*
 * Wraps the list of operation columns, exposed read-only.
 */
package com.obveza.store.seller.homepage.vo;

import java.util.List;

/** 运营栏目列表 */
public class OperationColumnListVo {
	private List<OperationColumnVo> list;

	public List<OperationColumnVo> getList() {
		return list;
	}
}
