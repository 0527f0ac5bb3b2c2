/*
 * Adds pinch scaling on top of the multi-pointer drag and fling handling. Every event goes first
 * to a platform ScaleGestureDetector, whose callback reports the scale factor and focus point to
 * the shared listener. The event then goes to the superclass drag logic, so one stream can produce
 * scale and drag callbacks together.
 */
package com.talmerix.vicinity.commonlibrary.photocrop.photoview.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 手势操作监听器
 * 
 * <pre>
 * 
 * <b>功能描述</b>：根据安卓不同版本的手势操作，分别进行相应的处理（包括滑动和变形<放大缩小>）
 * </pre>
 */
@TargetApi(8)
public class ScaleDragGestureDetector extends MultiPointerGestureDetector
{

    protected final ScaleGestureDetector scaleDetector;

    public ScaleDragGestureDetector(Context context)
    {
        super(context);

        ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener()
        {

            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector)
            {
                float scaleFactor = scaleGestureDetector.getScaleFactor();

                // A NaN or infinite factor is not forwarded; returning false leaves the event
                // unhandled for the platform detector.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                {
                    return false;
                }

                listener.onScale(scaleFactor, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector)
            {
                // Returning true lets each pinch go on to produce onScale calls.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector scaleGestureDetector)
            {

            }
        };

        scaleDetector = new ScaleGestureDetector(context, mScaleListener);
    }

    @Override
    public boolean isScaling()
    {
        // True only while the platform detector is inside a pinch, so callers can tell scaling
        // from plain drags.
        return scaleDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        scaleDetector.onTouchEvent(event);
        // 滑动
        return super.onTouchEvent(event);
    }
}
