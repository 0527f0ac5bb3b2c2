package com.talmerix.vicinity.commonlibrary.util;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;

public class ActivityHandler extends Handler {
	public WeakReference<Activity> activityRef;

	public ActivityHandler(Activity activity) {
		this.activityRef = new WeakReference<Activity>(activity);
	}

	public ActivityHandler() {
	}
}
