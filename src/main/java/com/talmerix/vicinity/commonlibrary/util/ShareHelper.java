/*
 * Stateless singleton that builds a ShareAction and opens its share board. shareWebPage wraps the
 * image URL in a UMImage and goes through shareWithListener to shareWithBoard, each step passing
 * null for the callbacks it lacks; shareWithBoard sets the platforms, title, text, target URL and
 * media, then opens the board.
 */
package com.talmerix.vicinity.commonlibrary.util;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * 分享: 打开分享面板, 分享网页或文字到给定的平台
 */
public class ShareHelper {

	private static ShareHelper instance;

	private ShareHelper() {
	}

	public static synchronized ShareHelper getInstance() {
		if (instance == null) {
			instance = new ShareHelper();
		}
		return instance;
	}

	/** 分享网页: 标题、内容、链接和网络缩略图 */
	public void shareWebPage(Activity activity, SHARE_MEDIA[] platforms, String title,
			String content, String url, String imageUrl) {
		shareWithListener(activity, platforms, title, content, url,
				new UMImage(activity, imageUrl), null);
	}

	/** 分享文字 */
	public void shareText(Activity activity, SHARE_MEDIA[] platforms, String title, String content) {
		// Sets no target URL or media, unlike the web-page path.
		new ShareAction(activity).setDisplayList(platforms).withTitle(title).withText(content).open();
	}

	/** 分享网页, 结果交给 listener */
	public void shareWithListener(Activity activity, SHARE_MEDIA[] platforms, String title,
			String content, String url, UMImage image, UMShareListener listener) {
		shareWithBoard(activity, platforms, title, content, url, image, listener, null);
	}

	/** 分享网页, 面板上的点击交给 boardListener, 结果交给 listener */
	public void shareWithBoard(Activity activity, SHARE_MEDIA[] platforms, String title,
			String content, String url, UMImage image, UMShareListener listener,
			ShareBoardlistener boardListener) {
		ShareAction action = new ShareAction(activity).setDisplayList(platforms)
				.withTitle(title).withText(content).withTargetUrl(url).withMedia(image);
		// Callbacks are attached only when given, so the shorter overloads open the board with
		// neither one set.
		if (listener != null) {
			action.setCallback(listener);
		}
		if (boardListener != null) {
			action.setShareboardclickCallback(boardListener);
		}
		action.open();
	}
}
