/*
 * Picks a detector by the running platform level: the single-pointer BaseGestureDetector below 5,
 * the multi-pointer one below 8, and otherwise the pinch-aware ScaleDragGestureDetector, so a
 * device at level 21 gets the last.
 */
package com.talmerix.vicinity.commonlibrary.photocrop.photoview.gestures;

import android.content.Context;
import android.os.Build;

/**
 * 手势操作监听器工厂类
 * 
 * <pre>
 * 
 * <b>功能描述</b>：获取安卓当前版本的手势操作监听器
 * </pre>
 */
public final class GestureDetectorFactory
{

    /**
     * 获取手势操作监听器
     * 
     * @param context 上下文
     * @param listener 操作监听器
     * @return
     */
    public static GestureDetector newInstance(Context context, OnGestureListener listener)
    {
        GestureDetector detector;

        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < 5)
        {
            detector = new BaseGestureDetector(context);
        }
        else if (sdkVersion < 8)
        {
            detector = new MultiPointerGestureDetector(context);
        }
        else
        {
            detector = new ScaleDragGestureDetector(context);
        }

        // The listener is attached before returning because every detector calls it without a null
        // check.
        detector.setOnGestureListener(listener);
        return detector;
    }
}
