/*
 * Groups one OperateHeadVo header with a list of OperateVo entries; because the class is
 * Serializable, both referenced types need to be serializable too when their fields are non-null.
 */
package com.obveza.store.seller.homepage.vo;

import java.io.Serializable;
import java.util.List;

public class OperateListVo implements Serializable {

	private OperateHeadVo fieldInfo;
	private List<OperateVo> contentList;

	public OperateHeadVo getFieldInfo() {
		return fieldInfo;
	}

	public void setFieldInfo(OperateHeadVo fieldInfo) {
		this.fieldInfo = fieldInfo;
	}

	public List<OperateVo> getContentList() {
		return contentList;
	}

	public void setContentList(List<OperateVo> contentList) {
		this.contentList = contentList;
	}
}
