/*
 * Wraps a status code and a bean holding the unread message count, which is a string, not a
 * number.
 */
package com.obveza.store.seller.homepage.vo;

/** 未读消息数返回结果 */
public class UnreadMsgNumVo {
	private int code;
	private DataBean data;

	public int getCode() {
		return code;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private String unreadNum;

		public String getUnreadNum() {
			return unreadNum;
		}
	}
}
