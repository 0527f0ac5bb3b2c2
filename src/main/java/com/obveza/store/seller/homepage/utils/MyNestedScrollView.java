/*
 * A NestedScrollView that scrolls a header view away before its nested list scrolls, and passes
 * flings between the list and itself. The header's measured height marks how far this view scrolls
 * on its own. Upward scrolls and flings are taken here while the header still shows; a fast fling
 * toward the top that stops with the list at its first item is carried on here, so the header
 * comes back. Touch down and up times are recorded as events are intercepted.
 */
package com.obveza.store.seller.homepage.utils;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyNestedScrollView extends NestedScrollView {

    private View headView;
    private float lastFlingVelocity;

    private Handler handler = new Handler();

    public MyNestedScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyNestedScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int getHeadHeight() {
        return headView != null ? headView.getMeasuredHeight() : 0;
    }

    /**
     * Looks the id up among this view's descendants; until it is set the header height is 0, so
     * both nested overrides leave everything to super.
     */
    public void setHeadLayoutResId(int resId) {
        this.headView = findViewById(resId);
    }

    /**
     * While part of the header is still visible and dy is positive, the whole dy is consumed and
     * scrolled here so the list stays still: header 300, scrollY 100, dy 50 moves scrollY to 150
     * and leaves nothing for the list.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // 向上滚动
        if (getScrollY() < getHeadHeight() && dy > 0) {
            consumed[1] = dy;
            scrollBy(0, dy);
        }

        // super still runs, with consumed[1] already set.
        super.onNestedPreScroll(target, dx, dy, consumed);
    }

    private long touchDownTime;
    private long touchUpTime;
    private long touchDuration;

    // 列表快速下滑到顶部停止后，由外层继续惯性滑动
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView,
                                         int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // With no laid-out child in the list the fling is not continued here.
            View firstVisiChild = recyclerView.getChildAt(0);
            // -1 when the list has no child, so the check below fails.
            final int scrollI = firstVisiChild != null ? firstVisiChild.getTop() : -1;

            // Fires for a recorded fling faster than -3000 toward the top once the list goes idle
            // with its first child's top at 0; this view then flings on with that velocity, and
            // the reset keeps it from firing twice.
            if (lastFlingVelocity < -3000
                    && newState == RecyclerView.SCROLL_STATE_IDLE
                    && scrollI == 0) {
                fling((int) lastFlingVelocity);
                lastFlingVelocity = 0;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        lastFlingVelocity = velocityY;
        // target must be a RecyclerView or the cast throws; the listener is set on every pre-fling
        // so the list's stop can be seen.
        RecyclerView recyclerView = (RecyclerView) target;
        recyclerView.setOnScrollListener(scrollListener);
        View firstChildView = recyclerView.getChildAt(0);
        int firstTop = firstChildView != null ? firstChildView.getTop() : 0;
        int headHeight = getHeadHeight();
        boolean preFling;
        // 向下滑
        if (velocityY > 0) {
            // 头部拉下
            if (getScrollY() < headHeight) {
                // A positive fling while the header is partly visible is run by this view, and
                // returning true stops the list from flinging as well.
                fling((int) velocityY);
                preFling = true;
            }
            // 头部隐藏
            else {
                preFling = super.onNestedPreFling(target, velocityX, velocityY);
            }
        } else {
            preFling = super.onNestedPreFling(target, velocityX, velocityY);
        }

        return preFling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // 按下
            case MotionEvent.ACTION_DOWN:
                // The down and up times give touchDuration; super still decides whether to
                // intercept.
                touchDownTime = System.currentTimeMillis();
                break;
            // 抬起
            case MotionEvent.ACTION_UP:
                touchUpTime = System.currentTimeMillis();
                touchDuration = touchUpTime - touchDownTime;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
