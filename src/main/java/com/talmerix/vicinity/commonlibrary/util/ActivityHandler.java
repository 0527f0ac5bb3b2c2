/*
 * A Handler that holds its Activity only through a weak reference, shared by two field names. The
 * no-argument constructor leaves both fields null.
 */
package com.talmerix.vicinity.commonlibrary.util;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;

public class ActivityHandler extends Handler {
	public WeakReference<Activity> activityRef;
	public WeakReference<Activity> activityReference;

	public ActivityHandler(Activity activity) {
		this.activityRef = new WeakReference<Activity>(activity);
		this.activityReference = activityRef;
	}

	public ActivityHandler() {
	}
}
