/*
 * Response holder of an int status code and a string payload, readable only through getters.
 */
package com.talmerix.vicinity.commonlibrary.uploadpicture.vo;

/**
 * 上传凭证接口的返回: code 为 0 时 data 即上传凭证
 */
public class UploadPictureTokenVo {
	private int code;
	private String data;

	public int getCode() {
		return code;
	}

	public String getData() {
		return data;
	}
}
