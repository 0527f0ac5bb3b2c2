/*
 * Stand-in for the SmartRefreshLayout library, written for this app from its callers: tells
 * whether the content (or the scrolling view under the finger, when the touch is known) has
 * reached its top or its bottom.
 */
package com.scwang.smartrefresh.layout.d;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class b {

    /** Whether the content shows its top, so that a pull down may refresh. */
    public static boolean a(View content, MotionEvent event) {
        return !canScroll(content, event, -1);
    }

    /** Whether the content shows its bottom, so that a pull up may load more. */
    public static boolean b(View content, MotionEvent event) {
        return !canScroll(content, event, 1);
    }

    private static boolean canScroll(View view, MotionEvent event, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (event == null || !(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup group = (ViewGroup) view;
        float x = event.getX() + view.getScrollX();
        float y = event.getY() + view.getScrollY();
        for (int k = group.getChildCount() - 1; k >= 0; k--) {
            View child = group.getChildAt(k);
            if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                MotionEvent inChild = MotionEvent.obtain(event);
                inChild.offsetLocation(view.getScrollX() - child.getLeft(), view.getScrollY() - child.getTop());
                boolean result = canScroll(child, inChild, direction);
                inChild.recycle();
                return result;
            }
        }
        return false;
    }
}
