/*
 * Describes the header of an operation slot: picture, width, height and template, all as strings;
 * Serializable.
 */
package com.obveza.store.seller.homepage.vo;

import java.io.Serializable;

/** 运营位头部 */
public class OperateHeadVo implements Serializable {
	private String headPic;
	private String width;
	private String height;
	private String template;

	public String getHeadPic() {
		return headPic;
	}

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}

	public String getTemplate() {
		return template;
	}
}
