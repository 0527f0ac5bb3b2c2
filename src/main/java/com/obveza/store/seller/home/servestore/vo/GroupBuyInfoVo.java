/*
 * Describes a group buy: an expiry in seconds, a user image, the order count so far as a string,
 * and an id.
 */
package com.obveza.store.seller.home.servestore.vo;

/** 拼团 */
public class GroupBuyInfoVo {
	private long expireTimeSeconds;
	private String userImgUrl;
	private String hadOrderCount;
	private String id;

	public long getExpireTimeSeconds() {
		return expireTimeSeconds;
	}

	/**
	 * Expiry is the only settable field, so it can be changed after loading.
	 */
	public void setExpireTimeSeconds(long expireTimeSeconds) {
		this.expireTimeSeconds = expireTimeSeconds;
	}

	public String getUserImgUrl() {
		return userImgUrl;
	}

	public String getHadOrderCount() {
		return hadOrderCount;
	}

	public String getId() {
		return id;
	}
}
