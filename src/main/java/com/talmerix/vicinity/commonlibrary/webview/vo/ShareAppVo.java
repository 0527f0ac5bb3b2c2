/*
 * Mutable holder of the Activity to share from and the link and title to share, set and read
 * through plain getters and setters.
 */
package com.talmerix.vicinity.commonlibrary.webview.vo;

import android.app.Activity;

/**
 * 分享应用: 承载分享面板的界面、分享链接与标题
 */
public class ShareAppVo {
	/**
	 * Keeps a strong reference to the Activity for as long as this object is reachable.
	 */
	private Activity activity;
	private String shareUrl;
	private String shareTitle;

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}
}
