/*
 * Holds a single invitation code string, read-only.
 */
package com.obveza.store.seller.login.vo;

/** 推广邀请码 */
public class InvitationCodeVo {
	private String invitationCode;

	public String getInvitationCode() {
		return invitationCode;
	}
}
