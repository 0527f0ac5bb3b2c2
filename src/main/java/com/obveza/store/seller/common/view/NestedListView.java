/*
 * A ListView that implements NestedScrollingChild. Every method in that interface is passed
 * straight to a NestedScrollingChildHelper, which carries the nested-scroll state and talks to the
 * scrolling parent. Both constructors create the helper and then turn nested scrolling on.
 */
package com.obveza.store.seller.common.view;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 这是一个ListView 相关的竖向滑动冲突问题
 */
public class NestedListView extends ListView implements NestedScrollingChild {

    /**
     * Holds the enabled flag and the current nested-scrolling parent for this view.
     */
    private final NestedScrollingChildHelper nestedScrollHelper;

    public NestedListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be created before the next line, because the setNestedScrollingEnabled override
        // dereferences it.
        nestedScrollHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        nestedScrollHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollHelper.isNestedScrollingEnabled();
    }

    /**
     * The helper returns true only when an ancestor accepts the nested scroll on the given axes.
     */
    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollHelper.hasNestedScrollingParent();
    }

    /**
     * Reports consumed and unconsumed distances to the parent; offsetInWindow, if given, receives
     * how far this view moved on screen.
     */
    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
            int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        // The parent may take part of dx/dy first; the amounts it takes are written into
        // consumed[0] and consumed[1].
        return nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        // A true result means the parent consumed the fling.
        return nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

}
