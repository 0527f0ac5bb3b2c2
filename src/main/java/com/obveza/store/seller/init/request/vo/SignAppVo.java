/*
 * Holds a sign-in result: status code, message and the points earned.
 */
package com.obveza.store.seller.init.request.vo;

/** 签到返回结果 */
public class SignAppVo {
	private int code;
	private DataBean data;
	private String message;
	/**
	 * transient, so serialisers that honour the keyword skip it; it is local state, false until
	 * setRequesting changes it.
	 */
	private transient boolean requesting;

	public int getCode() {
		return code;
	}

	public DataBean getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public boolean isRequesting() {
		return requesting;
	}

	public void setRequesting(boolean requesting) {
		this.requesting = requesting;
	}

	public static class DataBean {
		private int signInIntegral;

		public int getSignInIntegral() {
			return signInIntegral;
		}
	}
}
