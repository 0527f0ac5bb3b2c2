/*
 * Holds the results of picture uploads: one path string, plus lists of succeeded and failed paths.
 * All three are null until set, so readers must check them before use.
 */
package com.talmerix.vicinity.commonlibrary.uploadpicture.vo;

import java.util.List;

/**
 * 图片上传结果: 单张上传的地址, 或批量上传的成功与失败地址
 */
public class UploadPictureVo {
	private String successPath;
	private List<String> successPaths;
	private List<String> failPaths;

	public String getSuccessPath() {
		return successPath;
	}

	public void setSuccessPath(String successPath) {
		this.successPath = successPath;
	}

	public List<String> getSuccessPaths() {
		return successPaths;
	}

	public void setSuccessPaths(List<String> successPaths) {
		this.successPaths = successPaths;
	}

	public List<String> getFailPaths() {
		return failPaths;
	}

	public void setFailPaths(List<String> failPaths) {
		this.failPaths = failPaths;
	}
}
