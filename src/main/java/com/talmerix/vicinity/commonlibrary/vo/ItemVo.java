/*
 * Pairs an id with a display name, both set only in the constructor; Serializable lets it go into
 * a Bundle or an Intent extra.
 */
package com.talmerix.vicinity.commonlibrary.vo;

import java.io.Serializable;

/** 选择项: id 与显示文字 */
public class ItemVo implements Serializable {
	private String id;
	private String name;

	public ItemVo(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
