/*
 * A ViewPager whose touch handlers catch any exception thrown by the base class, print its stack
 * trace, and report the event as not handled.
 */
package com.talmerix.vicinity.commonlibrary.addphotos.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Stays false when the base handler throws, so the event counts as not consumed.
        boolean isTouchEvent = false;
        try {
            isTouchEvent = super.onTouchEvent(motionEvent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isTouchEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // False when the base handler throws, so the pager does not intercept and the event goes
        // on to its child views.
        boolean retValue = false;
        try {
            retValue = super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retValue;
    }

}
