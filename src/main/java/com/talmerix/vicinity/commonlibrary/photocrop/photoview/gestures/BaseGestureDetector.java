/*
 * Turns a single-pointer touch stream into drag and fling callbacks on an OnGestureListener.
 * onTouchEvent runs a small state machine. ACTION_DOWN records the start point and obtains a
 * VelocityTracker. ACTION_MOVE reports deltas once the finger has travelled past the touch slop.
 * ACTION_UP turns the tracked velocity into a fling before the tracker is recycled. Positions are
 * read through getActiveX/getActiveY, which subclasses override to follow one pointer among
 * several; the listener must be set before events arrive, since callbacks reach it without a null
 * check.
 */
package com.talmerix.vicinity.commonlibrary.photocrop.photoview.gestures;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 手势操作监听器
 * 
 * <pre>
 * 
 * <b>功能描述</b>：根据安卓不同版本的手势操作，分别进行相应的处理（包括滑动和变形<放大缩小>）
 * </pre>
 */
public class BaseGestureDetector implements GestureDetector
{
    /**
     * Position of the last reported point; each drag delta is measured from here, and subclasses
     * reset it when the tracked pointer changes so the next delta does not jump.
     */
    float lastX;

    float lastY;

    /**
     * Minimum travel in pixels before a move counts as a drag.
     */
    final float touchSlop;

    final float minFlingVelocity;

    private boolean isDragging;

    /** 速度检测器 */
    private VelocityTracker velocityTracker;

    protected OnGestureListener listener;

    public BaseGestureDetector(Context context)
    {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener)
    {
        this.listener = listener;
    }

    float getActiveX(MotionEvent ev)
    {
        return ev.getX();
    }

    float getActiveY(MotionEvent ev)
    {
        return ev.getY();
    }

    @Override
    public boolean isScaling()
    {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The raw action is compared, so pointer down/up actions carrying a pointer index match no
        // case and leave the state untouched.
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            // 获得速度检测器
            velocityTracker = VelocityTracker.obtain();
            if (null != velocityTracker)
            {
                velocityTracker.addMovement(event);
            }
            else
            {
                Log.i("CupcakeGestureDetector", "Velocity tracker is null");
            }

            lastX = getActiveX(event);
            lastY = getActiveY(event);
            isDragging = false;
            break;

        case MotionEvent.ACTION_MOVE: {
            final float x = getActiveX(event);
            final float y = getActiveY(event);
            final float dx = x - lastX;
            final float dy = y - lastY;

            // Until a drag starts, lastX/lastY stay at the down point, so small moves add up: with
            // a slop of 8, a move to (3,4) is 5 away and is ignored, and a later move to (6,8) is
            // 10 away and starts the drag with onDrag(6, 8).
            if (!isDragging)
            {
                // Use Pythagoras to see if drag length is larger than
                // touch slop
                isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
            }

            if (isDragging)
            {
                listener.onDrag(dx, dy);
                lastX = x;
                lastY = y;

                // 跟踪
                if (null != velocityTracker)
                {
                    velocityTracker.addMovement(event);
                }
            }
            break;
        }

        case MotionEvent.ACTION_UP:
            if (isDragging)
            {
                if (null != velocityTracker)
                {
                    lastX = getActiveX(event);
                    lastY = getActiveY(event);

                    // 记录速度信息
                    velocityTracker.addMovement(event);
                    // Units of 1000 give velocity in pixels per second, the same unit as
                    // minFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000); // px/s

                    final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

                    // If the velocity is at least minVelocity,
                    // perform a fling
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity)
                    {
                        // Velocities are negated, so a finger moving right hands the listener a
                        // negative x velocity.
                        listener.onFling(lastX, lastY, -vX, -vY);
                    }
                }

            }
            // Recycle Velocity Tracker
            if (null != velocityTracker)
            {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            break;

        case MotionEvent.ACTION_CANCEL:
            // Recycle Velocity Tracker
            if (null != velocityTracker)
            {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            break;
        }

        // Returning true keeps the whole gesture stream, from down to up, flowing to this
        // detector.
        return true;
    }
}
