/*
 * Shows toasts through two cached static instances. One plain Toast is reused for text messages,
 * getting new text when the message changes. A second Toast with a custom layout shows numeric
 * points. The result variants pick the server message or the error text from a status code. Alias
 * methods only forward.
 */
package com.talmerix.vicinity.commonlibrary.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talmerix.vicinity.commonlibrary.AppResources;

public class ToastUtils {

    private static Toast integralToast;

    protected static Toast toast = null;

    private static long lastShowTime = 0;

    private static long currentShowTime = 0;

    private static String lastMessage;

    /**
     * 显示Toast
     */
    public static void showToast(Context context, String message) {

        if (!TextUtils.isEmpty(message) && context != null) {
            if (toast == null) {
                // The application context keeps the cached Toast from holding an Activity. This
                // first path does not record lastMessage, so the next identical message goes
                // through the "different text" branch.
                toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                lastShowTime = System.currentTimeMillis();
            } else {
                currentShowTime = System.currentTimeMillis();
                // 若文本内容与上次Toast显示的内容相同，则仅在当前时间晚于上次显示时间时再次显示
                if (message.equals(lastMessage)) {
                    // A repeated identical message is shown again only when the clock has moved
                    // since lastShowTime.
                    if (currentShowTime - lastShowTime > 0) {
                        toast.show();
                    }
                }
                // 若Toast显示的内容和上次显示的不同，则直接显示
                else {
                    lastMessage = message;
                    toast.setText(message);
                    toast.show();
                }
            }
        }
        // This runs on every call, including calls skipped by the null or empty check.
        lastShowTime = currentShowTime;
    }

    /**
     * 显示Toast
     */
    public static void showToast(Context context, int resId) {
        // A null context throws here, before showToast's own null check is reached.
        showToast(context, context.getString(resId));
    }

    public static void show(Context context, String message) {
        showToast(context, message);
    }

    public static void show(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showToastRes(Context context, int resId) {
        showToast(context, resId);
    }

    /**
     * 如果结果状态码在200-500之间，则显示服务器响应的信息，
     * 其他状态码（0和4除外）则显示错误信息
     *
     * @param status  请求返回的响应结果状态码
     */
    public static void showResultToast(Context context, String status, String error, String msg) {
        // A non-numeric status throws NumberFormatException. "500" shows msg, "501" shows error,
        // and "0" or "4" shows nothing.
        int code = Integer.parseInt(status);
        if (code >= 200 && code <= 500) {
            showToast(context, msg);
        } else {
            if (code == 0 || code == 4) { // 状态码为0或4时不需要提示
            } else {
                //将错误信息显示Toast出来
                showToast(context, error);
            }
        }
    }

    public static void showResult(Context context, String status, String error, String msg) {
        showResultToast(context, status, error, msg);
    }

    public static void showByCode(Context context, String status, String error, String msg) {
        showResultToast(context, status, error, msg);
    }

    public static void showFailure(Context context, String status, String error, String msg) {
        showResultToast(context, status, error, msg);
    }

    /**
     * 如果结果状态码在200-499之间，则显示服务器响应的信息，
     * 其他状态码（0和4除外）则显示错误信息；状态码无法解析时不提示
     *
     * @param status  请求返回的响应结果状态码
     */
    public static void showResultToastQuietly(Context context, String status, String error, String msg) {
        try {
            int code = Integer.parseInt(status);
            // This range ends at 499, so "500" shows the error text, unlike showResultToast. Parse
            // failures are swallowed and nothing is shown.
            if (code > 199 && code < 500) {
                showToast(context, msg);
            } else {
                if (code == 0 || code == 4) { // 状态码为0或4时不需要提示
                } else {
                    //将错误信息显示Toast出来
                    showToast(context, error);
                }
            }
        } catch (Exception e) {
        }
    }

    public static void showToastQuietly(Context context, String status, String error, String msg) {
        showResultToastQuietly(context, status, error, msg);
    }

    /**
     * 显示积分Toast，内容须为非0的数字
     */
    public static void showIntegralToast(Context context, String content) {
        // Only an exact "0" is excluded, so "00" still shows. A sign or decimal point fails
        // isDigitsOnly.
        if (!TextUtils.isEmpty(content) && TextUtils.isDigitsOnly(content) && !"0".equals(content)
                && context != null) {
            View view = null;
            // The layout is inflated once, and later calls only replace the text in tv_integral on
            // the same view.
            if (integralToast == null) {
                integralToast = Toast.makeText(
                        context.getApplicationContext(), content,
                        Toast.LENGTH_SHORT);
                view = View.inflate(context,
                        AppResources.LayoutRes.common_toast_integral, null);
                integralToast.setView(view);
                integralToast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                view = integralToast.getView();
            }
            ((TextView) view.findViewById(AppResources.Ids.tv_integral))
                    .setText(content);
            integralToast.show();
        }
    }

}
