/*
 * Hosts a WebFragment as the whole screen and carries native photo results back into the page.
 * onCreate places the fragment. Back steps through the web history before it closes the activity.
 * Successful activity results are routed by request code: picked or viewed photo lists are pushed
 * to the page's JavaScript as a JSON array. For the file-chooser code, the list is also handed to
 * ImageSaver with uiHandler, and the message that comes back passes a file path to the fragment's
 * browser client. Every finish clears the web cache.
 */
package com.talmerix.vicinity.commonlibrary.webview.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.webkit.WebView;

import com.talmerix.vicinity.commonlibrary.AppResources;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.ImageSaver;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.webview.fragment.WebFragment;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.List;

import org.json.JSONArray;

public class MyWebViewActivity extends BaseActivity{
	
	protected WebFragment webViewFragment;
	protected FragmentManager fragmentManager;
	protected FragmentTransaction fragmentTransaction;
	private LoadingDialog loadingDialog;
	private List<String> pictures;
	/**
	 * Drops messages once the held activity reference is gone or the activity is finishing, so
	 * loadingDialog and the fragment are not touched after teardown.
	 */
	private ActivityHandler uiHandler = new ActivityHandler(this) {
		@Override
		public void handleMessage(final Message msg) {
			if (activityRef == null || activityRef.get() == null
					|| MyWebViewActivity.this.isFinishing()) {
				return;
			}
			switch (msg.what) {
				// Same code that uploadPictures passes to downloadImages. obj carries the file
				// path, and the loading dialog shown there is dismissed here.
				case 4369:
					String filePath = (String) msg.obj;
					loadingDialog.dismiss();
					deliverChosenFile(filePath);
					break;

			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutRes.common_activity_mywebview);
		initFragment();
		initData();
	}
	
	public void initData() {
		
	}

	/**
	 * Must run after setContentView, because replace targets a container in that layout. It also
	 * creates loadingDialog, which uploadPictures and uiHandler need. commit is asynchronous, so
	 * the fragment's web view may not exist yet when onCreate returns.
	 */
	public void initFragment() {
		loadingDialog = new LoadingDialog(this);
		webViewFragment = new WebFragment();
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(AppResources.Ids.ll_fragmentcontent, webViewFragment,
						WebFragment.class.getSimpleName());
		fragmentTransaction.commit();
	}
	
	@Override
	public void onBackPressed() {
		// getWebView can return null before the fragment's view is built, so Back falls through to
		// closing the activity in that case.
		WebView webView = webViewFragment.getWebView();
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results that carry data are routed here. UMShareAPI below receives every
		// result, canceled ones included.
		if (data != null && resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1 :
					sendPhotosToWeb(data);
					break;
				// 8200 is the request code MyBrowserClient.addPicture uses, so this result answers
				// a page file input. One path goes to the pending chooser callback through the
				// download, and the same list is also sent to the page.
				case 8200:
					uploadPictures(data);
					sendPhotosToWeb(data);
					break;

			}


		}
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	private void uploadPictures(Intent intent) {
		pictures = (List<String>) intent.getSerializableExtra("pictureList");
		if (pictures != null && !pictures.isEmpty()) {
			ImageSaver.getInstance().downloadImages(this, uiHandler, 4369, pictures);
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}

	/**
	 * From Lollipop on, WebView asks through onShowFileChooser with a Uri[] callback; older
	 * versions use openFileChooser with a single Uri. The result method is therefore chosen by SDK
	 * level.
	 */
	private void deliverChosenFile(String filePath) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webViewFragment.getBrowserClient().onShowFileChooserResult(Uri.fromFile(new File(filePath)));
		} else {
			webViewFragment.getBrowserClient().onOpenFileChooserResult(Uri.fromFile(new File(filePath)));
		}
	}
	
	/**
	 * Example: a pictureList of ["a.jpg","b.jpg"] produces
	 * javascript:js_getUpdatePhotoImg(["a.jpg","b.jpg"]).
	 */
	private void sendPhotosToWeb(Intent intent) {
		List<String> photos = (List<String>) intent
				.getSerializableExtra("pictureList");
		JSONArray jsonArray = new JSONArray(photos);
		webViewFragment.getWebView().loadUrl(
				"javascript:js_getUpdatePhotoImg(" + jsonArray.toString() + ")");
	}
	
	/**
	 * Runs on every close path, including the finish calls JsUtils makes from page script.
	 */
	@Override
	public void finish() {
		NetworkUtils.clearWebCache(this);
		super.finish();
	}

}
