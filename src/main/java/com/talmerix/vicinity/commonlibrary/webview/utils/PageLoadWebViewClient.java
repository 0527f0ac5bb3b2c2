/*
 * Steers a WebView's links and load states. http and https links load in the same WebView, and any
 * other scheme goes to the system as a VIEW intent. The progress bar shows from page start to page
 * finish. Any reported load error hides the WebView and shows the no-data layout.
 */
package com.talmerix.vicinity.commonlibrary.webview.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 网页跳转与加载状态: http(s) 页面在本 WebView 中打开, 其他协议(电话、短信等)交给系统;
 * 主页面加载出错时隐藏 WebView 并显示无数据布局。
 */
public class PageLoadWebViewClient extends WebViewClient {

	private Activity activity;
	private WebView webView;
	private LinearLayout noDataLayout;
	private ProgressBar progressBar;

	public PageLoadWebViewClient(Activity activity, WebView webView,
			LinearLayout noDataLayout, ProgressBar progressBar) {
		this.activity = activity;
		this.webView = webView;
		this.noDataLayout = noDataLayout;
		this.progressBar = progressBar;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Only a lower-case http: or https: prefix stays in the WebView; tel:, sms: and the like
		// reach the else branch.
		if (url.startsWith("http:") || url.startsWith("https:")) {
			view.loadUrl(url);
		} else {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// True in both branches tells the WebView not to load the URL itself, since it was loaded
		// above or handed on.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// Acts on the WebView given at construction, not the view argument; progressBar may be
		// null, but noDataLayout is used unchecked.
		webView.setVisibility(View.GONE);
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		noDataLayout.setVisibility(View.VISIBLE);
	}
}
