/*
 * Handles a decoded barcode from the shared scanner base. Any non-empty text containing an http or
 * https address opens in the in-app web view, and scanning then resumes. The other hooks are left
 * empty, and only the title is set.
 */
package com.obveza.store.seller.home.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;

import com.google.zxing.Result;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.webview.activity.MyWebViewActivity;
import com.talmerix.vicinity.commonlibrary.zxing.BaseScanActivity;

public class ScanActivity extends BaseScanActivity {

	@Override
	public void handleMessage(Message message) {
		
	}

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode) {
		String result = rawResult.getText();
		if(!TextUtils.isEmpty(result)) {
			com.talmerix.vicinity.commonlibrary.log2.Logger.debug(ScanActivity.class.getName(), "扫描结果:" + result);
			// The test uses contains rather than startsWith, so text with a link anywhere inside
			// it is passed whole as the url.
			if(result.contains("http://") || result.contains("https://")) {
				Intent intent = new Intent(this, MyWebViewActivity.class);
				intent.putExtra("url", result);
				intent.putExtra("title", "扫描结果");
				startActivity(intent);
			}
		}
		// Runs for every decode, including empty or non-link text, so the camera keeps scanning
		// after each result.
		restartPreviewAfterDelay(0L);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {
		titleText.setText(R.string.scan_and_buy);
	}

	@Override
	public void initListener() {

	}

}
