/*
 * Gives subclasses a ShakeDetector created in onCreate and registered only between onResume and
 * onPause, so shake detection runs only while the activity is in the foreground and stops whenever
 * it is paused.
 */
package com.obveza.store.seller.common.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ShakeDetector;

/**
 * 
 * ClassName: ShakeBaseActivity 
 * @Description: 支持摇一摇功能的基类, 其他页面想实现摇一摇功能, 只需要将基类设置为ShakeBaseActivity.
 */
public abstract class ShakeBaseActivity extends BaseActivity {

	/** 摇一摇工具类*/
	protected ShakeDetector shakeHelper;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shakeHelper = new ShakeDetector(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		shakeHelper.register();
	}

	@Override
	protected void onPause() {
		super.onPause();
		shakeHelper.unregister();
	}

}
