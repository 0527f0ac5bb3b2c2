package com.talmerix.vicinity.commonlibrary.photocrop.photoview.gestures;

/**
 * 手势监听器接口
 */

public interface OnGestureListener
{

    /**
     * 拖动
     */
    public void onDrag(float dx, float dy);

    /**
     * 自动滑动
     * 
     * @param startX
     * @param startY
     * @param velocityX
     * @param velocityY
     */
    public void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * 变形
     */
    public void onScale(float scaleFactor, float focusX, float focusY);
}
