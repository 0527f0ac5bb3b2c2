/*
 * A web host that hands the Back key to the page: pressing it runs the page's surveyUtil.goBack
 * script and consumes the key. Fragment setup is the same as in MyWebViewActivity, and every
 * finish clears the web cache.
 */
package com.talmerix.vicinity.commonlibrary.webview.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.talmerix.vicinity.commonlibrary.AppResources;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.webview.fragment.WebFragment;

/**
 * web页，返回键优先
 */
public class MyWebViewBackActivity extends BaseActivity {

	protected WebFragment webViewFragment;
	protected FragmentManager fragmentManager;
	protected FragmentTransaction fragmentTransaction;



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
	 * Must follow setContentView, because the replace target lives in that layout.
	 */
	public void initFragment() {
		webViewFragment = new WebFragment();
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(AppResources.Ids.ll_fragmentcontent, webViewFragment, WebFragment.class.getSimpleName());
		fragmentTransaction.commit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 回退键监听
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			webViewFragment.getWebView().loadUrl("javascript:surveyUtil.goBack()");
			// Returning true stops the default back handling, so the activity only closes when
			// page script or other code calls finish.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		NetworkUtils.clearWebCache(this);
		super.finish();
	}

}
