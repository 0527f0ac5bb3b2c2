/*
 * Generic holder for a response's code, message, typed data and token, all read through getters.
 */
package com.talmerix.vicinity.commonlibrary.vo;

/**
 * 接口返回的通用结构: code, message, data 和登录时的 token。<br>
 * requestCallBack 标记上一次请求是否已返回, 为 false 时不再发送同一请求。
 */
public class BaseVo<T> {
	private String code;
	private String message;
	private T data;
	private String token;
	/**
	 * transient keeps this flag out of Java serialization and out of serializers that honour the
	 * modifier; it starts true for every new object.
	 */
	private transient boolean requestCallBack = true;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public T getData() {
		return data;
	}

	public String getToken() {
		return token;
	}

	public boolean isRequestCallBack() {
		return requestCallBack;
	}

	public void setRequestCallBack(boolean requestCallBack) {
		this.requestCallBack = requestCallBack;
	}
}
