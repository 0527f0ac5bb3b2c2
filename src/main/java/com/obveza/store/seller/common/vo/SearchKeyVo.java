/*
 * Maps one search-history row to the xUtils table search_key, with an id key column plus the
 * keyword and its type.
 */
package com.obveza.store.seller.common.vo;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/** 搜索历史 */
@Table(name = "search_key")
public class SearchKeyVo {
	/**
	 * The id column is the row key; no accessor here reads or writes it.
	 */
	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "searchKey")
	private String searchKey;
	@Column(name = "searchType")
	private String searchType;

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}
}
