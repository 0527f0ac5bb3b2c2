/*
 * Extends the single-pointer detector so drags follow one chosen finger when several touch the
 * screen. onTouchEvent first updates the tracked pointer id from the masked action and re-resolves
 * its index in the current event. It then hands the event to the base logic, which reads
 * coordinates through the overridden getActiveX/getActiveY.
 */
package com.talmerix.vicinity.commonlibrary.photocrop.photoview.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

import com.talmerix.vicinity.commonlibrary.photocrop.photoview.Compat;

/**
 * 手势操作监听器
 * 
 * <pre>
 * 
 * <b>功能描述</b>：根据安卓不同版本的手势操作，分别进行相应的处理（包括滑动和变形<放大缩小>）
 * </pre>
 */
@TargetApi(5)
public class MultiPointerGestureDetector extends BaseGestureDetector
{

    /**
     * -1 means no finger is tracked; it is set on down and cleared on up or cancel.
     */
    private int activePointerId = -1;

    private int activePointerIndex = 0;

    public MultiPointerGestureDetector(Context context)
    {
        super(context);
    }

    @Override
    float getActiveX(MotionEvent ev)
    {
        // If the index is invalid, for example -1 from findPointerIndex, getX throws and the
        // primary pointer's coordinate is used instead.
        try
        {
            return ev.getX(activePointerIndex);
        }
        catch (Exception e)
        {
            return ev.getX();
        }
    }

    @Override
    float getActiveY(MotionEvent ev)
    {
        try
        {
            return ev.getY(activePointerIndex);
        }
        catch (Exception e)
        {
            return ev.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {

        switch (ev.getAction() & MotionEvent.ACTION_MASK)
        {
        case MotionEvent.ACTION_DOWN:
            activePointerId = ev.getPointerId(0);
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            activePointerId = -1;
            break;

        case MotionEvent.ACTION_POINTER_UP:
            final int pointerIndex = Compat.getPointerIndex(ev.getAction());
            final int pointerId = ev.getPointerId(pointerIndex);

            if (pointerId == activePointerId)
            {
                // 此时还有其它pointer未抬起
                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                activePointerId = ev.getPointerId(newPointerIndex);
                lastX = ev.getX(newPointerIndex);
                lastY = ev.getY(newPointerIndex);
            }
            break;
        }

        // Resolved on every event because pointer indices shift as fingers come and go; with no
        // tracked id, id 0 is looked up.
        activePointerIndex = ev.findPointerIndex(activePointerId != -1 ? activePointerId : 0);

        return super.onTouchEvent(ev);
    }
}
