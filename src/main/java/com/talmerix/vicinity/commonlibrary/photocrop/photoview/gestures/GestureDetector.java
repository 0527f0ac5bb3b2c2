package com.talmerix.vicinity.commonlibrary.photocrop.photoview.gestures;

import android.view.MotionEvent;

/**
 * 手势监听器接口
 */

public interface GestureDetector
{

    /**
     * 设置事件监听器
     * 
     * @param listener
     */
    void setOnGestureListener(OnGestureListener listener);

    /**
     * 是否缩放
     * 
     * @return
     */
    boolean isScaling();

    /**
     * 处理触摸事件
     * 
     * @param event
     * @return
     */
    boolean onTouchEvent(MotionEvent event);
}
