/*
 * Reads the frontmost task through ActivityManager and compares its top activity's class name with
 * the caller's; it is one stateless call.
 */
package com.obveza.store.seller.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Tells a screen whether a cart change came from another screen, the way the cart screens check
 * it: the screen on top of the task is not this one. A screen's own changes refresh it already.
 */
public class CartSessionChecker {

    /**
     * True when another activity is on top of the task, or when the task cannot be read.
     */
    public static boolean isActive(Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) asks for at most the single frontmost task; a missing service, an
        // empty list or a null top activity all lead to true.
        List<ActivityManager.RunningTaskInfo> tasks = manager == null ? null : manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return true;
        }
        // Compares full class names, so two instances of the same activity class count as the same
        // screen.
        return !activity.getClass().getName().equals(tasks.get(0).topActivity.getClassName());
    }
}
