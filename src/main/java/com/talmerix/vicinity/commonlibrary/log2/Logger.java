/*
 * Thin wrappers over android.util.Log that return early, logging nothing, when TextUtils.isEmpty
 * finds the message null or empty.
 */
package com.talmerix.vicinity.commonlibrary.log2;

import android.text.TextUtils;
import android.util.Log;

public class Logger {

    public static void debug(String tag, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Log.e(tag, message);
    }

    /**
     * Logs at error level under the fixed tag "Vicinity", so callers pass only the message.
     */
    public static void vicinityError(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Log.e("Vicinity", message);
    }
}
