/*
 * Describes one member of a group buy by picture, nickname, phone and join type; Serializable, so
 * a list of members can travel in an Intent or Bundle.
 */
package com.obveza.store.seller.home.servestore.vo;

import java.io.Serializable;

/** 拼团成员 */
public class GroupBuyPersonVo implements Serializable {
	private String picUrl;
	private String nickName;
	private String phone;
	private String joinType;

	public String getPicUrl() {
		return picUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPhone() {
		return phone;
	}

	public String getJoinType() {
		return joinType;
	}
}
