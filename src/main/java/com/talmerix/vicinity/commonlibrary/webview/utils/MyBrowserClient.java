/*
 * A WebChromeClient that drives a progress bar, shows JavaScript prompts as a list dialog, and
 * turns page file inputs into a launch of CommonAddPicActivity. It holds at most one pending
 * callback per API style: uploadMessage for Lollipop and later, mUploadMessage for older versions.
 * MyWebViewActivity later calls the matching result method, which delivers a single Uri and clears
 * the pending callback. Confirm dialogs are left to WebView.
 */
package com.talmerix.vicinity.commonlibrary.webview.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.talmerix.vicinity.commonlibrary.AppResources;
import com.talmerix.vicinity.commonlibrary.addphotos.CommonAddPicActivity;
import com.talmerix.vicinity.commonlibrary.log2.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * web页内容加载类
 */
public class MyBrowserClient extends WebChromeClient {
	
	/**
	 * May be null; onProgressChanged checks before every use.
	 */
	private ProgressBar progressbar;
	
	private Activity activity;
	
	public MyBrowserClient(Activity activity,ProgressBar progressbar) {
		super();
		this.activity = activity;
		this.progressbar = progressbar;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {
		Logger.info("NearbyWebChromeClient", "-------------onJsConfirm");
		// Returning false leaves confirm dialogs to WebView's default handling.
		return false;
	}

	@Override
	public boolean onJsPrompt(final WebView view, String url,
			final String message, String defaultValue, final JsPromptResult result) {
		Logger.info("NearbyWebChromeClient", "-------------onJsPrompt");
		// defaultValue is read as a comma-separated option list, and blank entries are dropped
		// without trimming the kept ones. Example: "A, ,B" gives ["A","B"], while "A, B" gives
		// ["A"," B"].
		String[] options = defaultValue.split(",");
		List<String> list = new ArrayList<String>();
		for (String str : options) {
			if (str != null && !"".equals(str.trim())) {
				list.add(str);
			}
		}
		
		options = list.toArray(new String[list.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext())
				.setTitle(message)
				.setItems(options, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index in the filtered list, returned to the page as text,
						// so picking "B" above confirms "1".
						result.confirm(String.valueOf(which));
					}
				})
				.setNegativeButton(AppResources.StringRes.str_cancel,
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.cancel();
							}
						});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				result.cancel();
			}
		});
		builder.show();
		// Returning true means this client answers the prompt. The list item, the cancel button
		// and dismissal each confirm or cancel the result, so the page is not left waiting.
		return true;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// At 100 the bar is hidden. Any lower value shows it again if it was hidden and sets its
		// progress.
		if(newProgress == 100){
			if (progressbar != null) {
				progressbar.setVisibility(View.GONE);
			}
		} else{
			if (progressbar != null) {
				if(progressbar.getVisibility() == View.GONE){
					progressbar.setVisibility(View.VISIBLE);
				}
				progressbar.setProgress(newProgress);
			}
		}
		super.onProgressChanged(view, newProgress);
	}

	/**
	 * The openFileChooser overloads are not WebChromeClient overrides. WebView versions before
	 * Lollipop call them by name with a single-Uri callback.
	 */
	protected void openFileChooser(ValueCallback uploadMsg,String acceptType){
		mUploadMessage = uploadMsg;
		addPicture();
	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public boolean onShowFileChooser(WebView webView,
									 ValueCallback<Uri[]> filePathCallback,
									 FileChooserParams fileChooserParams) {
		// Any earlier callback is answered with null before it is replaced, so the previous
		// chooser request completes. Returning true commits to calling filePathCallback later.
		if (uploadMessage!=null){
			uploadMessage.onReceiveValue(null);
			uploadMessage=null;
		}
		uploadMessage=filePathCallback;
		addPicture();
		return true;
	}
	/**
	 * Only this overload answers a previous single-Uri callback with null before overwriting it.
	 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg,String acceptType,String capture){
		if (mUploadMessage != null){
			mUploadMessage.onReceiveValue(null);
		}
		mUploadMessage = uploadMsg;
		addPicture();
	}
	/*上传*/
	protected void openFileChooser(ValueCallback<Uri> uploadMsg){
		mUploadMessage = uploadMsg;
		addPicture();
	}

	private ValueCallback mUploadMessage;
	private ValueCallback<Uri[]> uploadMessage;

	/**
	 * 上传原生后返回的选择文件
	 */
	public void onOpenFileChooserResult(Uri uri){
		if (mUploadMessage !=null) {
			mUploadMessage.onReceiveValue(uri);
			// Cleared after delivery, so a second result for the same request is ignored.
			mUploadMessage = null;
		}
	}
	/**
	 * 上传原生后返回的选择文件
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void onShowFileChooserResult(Uri uri){
		if (uploadMessage != null) {
			uploadMessage.onReceiveValue(new Uri[]{uri});
			uploadMessage = null;
		}
	}

	/**
	 * 上传图片
	 */
	private void addPicture() {
		Intent intent = new Intent(activity, CommonAddPicActivity.class);
		// maxCount 1 matches the single Uri handed back. Request code 8200 is the one
		// MyWebViewActivity.onActivityResult routes to the chooser result.
		intent.putExtra("maxCount", 1);
		intent.putExtra("size", 0);
		activity.startActivityForResult(intent, 8200);
	}

}
