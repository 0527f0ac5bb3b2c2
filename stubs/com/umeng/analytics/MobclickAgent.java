/*
 * Stand-in for the Umeng analytics SDK, written for this app: analytics is not rebuilt; events go
 * nowhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }
}
