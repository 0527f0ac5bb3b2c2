/*
 * Carries one shop activity as four strings (type, name, content and time), read through getters
 * only; nothing in the class sets them.
 */
package com.obveza.store.seller.cloudstore.vo;

import java.io.Serializable;

/** 店铺活动信息 */
public class ActInfoVo implements Serializable {
	private String actType;
	private String actName;
	private String actContent;
	private String actTime;

	public String getActType() {
		return actType;
	}

	public String getActName() {
		return actName;
	}

	public String getActContent() {
		return actContent;
	}

	public String getActTime() {
		return actTime;
	}
}
