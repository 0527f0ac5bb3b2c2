/*
 * Stand-in for the SwipeToLoadLayout library, written for this app from its callers (not the
 * library's code). Its children are a header (a view that implements e), the target and a footer
 * (a view that implements d), as the app's layouts place them. A pull down at the target's top,
 * or setRefreshing(true), starts a refresh and calls the OnRefreshListener; a pull up at its
 * bottom, or setLoadingMore(true), starts loading more (while enabled) and calls the
 * OnLoadMoreListener. setRefreshing(false) and setLoadingMore(false) finish them.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {

    private final int touchSlop;
    private View header;
    private View target;
    private View footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private int offset;
    private float downY;
    private boolean dragging;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (footer != null) {
            footer.setVisibility(enabled ? VISIBLE : GONE);
        }
    }

    /** true starts a refresh (shows the header, calls the listener); false finishes it. */
    public void setRefreshing(boolean refresh) {
        if (refresh) {
            start(true, true);
        } else if (refreshing) {
            refreshing = false;
            finished(header);
        }
    }

    /** true starts loading more while enabled (shows the footer, calls the listener); false finishes it. */
    public void setLoadingMore(boolean loadMore) {
        if (loadMore) {
            start(false, true);
        } else if (loadingMore) {
            loadingMore = false;
            finished(footer);
        }
    }

    /** Starts a refresh or a load: automatic when asked by code, else at the end of a pull. */
    private void start(boolean refresh, boolean automatic) {
        if (refreshing || loadingMore || !refresh && !loadMoreEnabled) {
            return;
        }
        View part = refresh ? header : footer;
        int height = part == null ? 0 : part.getMeasuredHeight();
        if (automatic && part instanceof f) {
            ((f) part).b();
            ((f) part).a(height, false, true);
            ((f) part).c();
        }
        moveTo(refresh ? height : -height);
        if (refresh) {
            refreshing = true;
            if (part instanceof e) {
                ((e) part).a();
            }
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else {
            loadingMore = true;
            if (part instanceof d) {
                ((d) part).a();
            }
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    private void finished(View part) {
        if (part instanceof f) {
            ((f) part).d();
            ((f) part).a(Math.abs(offset), true, false);
        }
        moveTo(0);
        if (part instanceof f) {
            ((f) part).e();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are told apart by type and order: the first e is the header, the first d is the
        // footer and the first other child is the target. The library instead finds them by the
        // ids swipe_refresh_header, swipe_target and swipe_load_more_footer.
        for (int k = 0; k < getChildCount(); k++) {
            View child = getChildAt(k);
            if (child instanceof e && header == null) {
                header = child;
            } else if (child instanceof d && footer == null) {
                footer = child;
            } else if (target == null) {
                target = child;
            }
        }
        setLoadMoreEnabled(loadMoreEnabled);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        if (header != null) {
            header.layout(0, -header.getMeasuredHeight(), width, 0);
        }
        if (footer != null) {
            footer.layout(0, height, width, height + footer.getMeasuredHeight());
        }
        // A refresh or load started before the first layout shows its view once it has a height.
        if (refreshing && header != null) {
            moveTo(header.getMeasuredHeight());
        } else if (loadingMore && footer != null) {
            moveTo(-footer.getMeasuredHeight());
        }
    }

    /**
     * Sets the offset at once by translating every child, whereas the library scrolls back with an
     * animation on release and when a refresh or load finishes.
     */
    private void moveTo(int y) {
        offset = y;
        for (int k = 0; k < getChildCount(); k++) {
            getChildAt(k).setTranslationY(y);
        }
    }

    /** Whether a pull by dy (down positive) may start: idle, and the target at that end. */
    private boolean mayPull(float dy) {
        if (target == null || refreshing || loadingMore) {
            return false;
        }
        return dy > touchSlop && !target.canScrollVertically(-1)
                || dy < -touchSlop && loadMoreEnabled && !target.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            startDrag(event.getY() - downY);
        }
        return dragging;
    }

    private void startDrag(float dy) {
        dragging = mayPull(dy);
        View part = dy > 0 ? header : footer;
        if (dragging && part instanceof f) {
            ((f) part).b();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!dragging) {
                    startDrag(dy);
                }
                if (dragging) {
                    int pull = (int) (dy / 2);
                    moveTo(pull);
                    View part = pull > 0 ? header : footer;
                    if (part instanceof f) {
                        ((f) part).a(Math.abs(pull), false, false);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Starts the refresh or the load when the pull showed the whole header or footer. */
    private void release() {
        View part = offset > 0 ? header : footer;
        if (part instanceof f) {
            ((f) part).c();
        }
        if (part != null && Math.abs(offset) >= part.getMeasuredHeight()) {
            start(offset > 0, false);
        } else {
            moveTo(0);
            if (part instanceof f) {
                ((f) part).e();
            }
        }
    }
}
