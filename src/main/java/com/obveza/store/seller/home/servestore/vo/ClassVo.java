/*
 * Holds a goods category as a name and id pair, both readable and writable, so entries can also be
 * built locally.
 */
package com.obveza.store.seller.home.servestore.vo;

/** 商品分类 */
public class ClassVo {
	private String categoryName;
	private String categoryId;

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
}
