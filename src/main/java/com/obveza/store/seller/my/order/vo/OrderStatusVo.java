/*
 * Holds one step of order-status progress: an isDone flag kept as a string, a title, content and a
 * time.
 */
package com.obveza.store.seller.my.order.vo;

/** 订单状态进度 */
public class OrderStatusVo {
	private String isDone;
	private String title;
	private String content;
	private String time;

	public String getIsDone() {
		return isDone;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
