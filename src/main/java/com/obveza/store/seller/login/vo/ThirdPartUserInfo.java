/*
 * Holds a third-party login profile: nickname, sex and head picture URL. Serializable, so it can
 * be passed between screens.
 */
package com.obveza.store.seller.login.vo;

import java.io.Serializable;

/** 第三方登录用户信息 */
public class ThirdPartUserInfo implements Serializable {
	private String nickName;
	private String sex;
	private String headPicUrl;

	public String getNickName() {
		return nickName;
	}

	public String getSex() {
		return sex;
	}

	public String getHeadPicUrl() {
		return headPicUrl;
	}
}
