/*
 * Holds one string flag, isOk, exposed through a getter and a setter.
 */
package com.obveza.store.seller.my.userinfo.vo;

public class CheckMobileChangeData {
	String isOk;

	public String getIsOk() {
		return isOk;
	}

	public void setIsOk(String isOk) {
		this.isOk = isOk;
	}

}
