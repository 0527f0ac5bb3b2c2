/*
 * Holds the user's profile values as strings and exposes them read-only. There are no setters or
 * constructor, so values reach the private fields only by reflective population. Dates, gender and
 * marital status are kept exactly as received, never parsed here.
 */
package com.obveza.store.seller.my.userinfo.vo;

/** 个人资料 */
public class UserInforVo {
	private String phone;
	private String maritalStatus;
	private String userPicUrl;
	private String interest;
	private String sign;
	private String gender;
	private String nickName;
	private String profession;
	private String birthday;
	private String picServerUrl;

	public String getPhone() {
		return phone;
	}

	public String getMaritalStatus() {
		return maritalStatus;
	}

	public String getUserPicUrl() {
		return userPicUrl;
	}

	public String getInterest() {
		return interest;
	}

	public String getSign() {
		return sign;
	}

	public String getGender() {
		return gender;
	}

	public String getNickName() {
		return nickName;
	}

	public String getProfession() {
		return profession;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getPicServerUrl() {
		return picServerUrl;
	}
}
