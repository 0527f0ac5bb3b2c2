/*
 * Holds the logged-in user's profile and session token, plus notice settings, invitation code, and
 * login and binding flags. Token, nickname, picture URL and gender are the only settable fields,
 * so those are the values that can change locally after login.
 */
package com.obveza.store.seller.login.vo;

/** 登录用户信息 */
public class UserInfoVo {
	private String token;
	private String id;
	private String loginName;
	private String nickName;
	private String picServerUrl;
	private String userPicUrl;
	private String phone;
	private String sysNotice;
	private String propNotice;
	private String invitationCode;
	/**
	 * isOneLogin and isBinding are strings rather than booleans, so callers compare their text.
	 */
	private String isOneLogin;
	private String isBinding;
	/**
	 * gender has a setter but no getter here, so it is written but not read back through this
	 * class.
	 */
	private String gender;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getId() {
		return id;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPicServerUrl() {
		return picServerUrl;
	}

	public String getUserPicUrl() {
		return userPicUrl;
	}

	public void setUserPicUrl(String userPicUrl) {
		this.userPicUrl = userPicUrl;
	}

	public String getPhone() {
		return phone;
	}

	public String getSysNotice() {
		return sysNotice;
	}

	public String getPropNotice() {
		return propNotice;
	}

	public String getInvitationCode() {
		return invitationCode;
	}

	public String getIsOneLogin() {
		return isOneLogin;
	}

	public String getIsBinding() {
		return isBinding;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
}
