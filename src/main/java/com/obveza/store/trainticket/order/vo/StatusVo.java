/*
 * Holds one status step's code, display name and done flag. Only the name and the done flag are
 * read back, and done stays false until setDone is called.
 */
package com.obveza.store.trainticket.order.vo;

/** 订单状态步骤 */
public class StatusVo {
	private String status;
	private String name;
	private boolean done;

	public StatusVo(String status, String name) {
		this.status = status;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}
}
