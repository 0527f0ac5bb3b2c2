/*
 * Carries a single string, content, read through its getter only.
 */
package com.obveza.store.seller.common.push.vo;

/** 推送消息内容 */
public class PushMessageContentVo {
	private String content;

	public String getContent() {
		return content;
	}
}
