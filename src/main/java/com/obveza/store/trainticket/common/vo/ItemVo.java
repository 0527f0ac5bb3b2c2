/*
 * Train-module subclass of the common ItemVo, built from an id and a name.
 */
package com.obveza.store.trainticket.common.vo;

/** 选择项 */
public class ItemVo extends com.talmerix.vicinity.commonlibrary.vo.ItemVo {

	public ItemVo(String id, String name) {
		super(id, name);
	}
}
