/*
 * Stand-in for the SmartRefreshLayout library, written for this app from its callers (not the
 * library's code). It holds its content view with a header above it and a footer below it (from
 * the default creators that the Application sets), and a pull down or up, or autoRefresh() /
 * autoLoadmore(), calls the listener's refresh (b) or load more (a) while that is enabled.
 * l() and m() (or c(success) and d(success)) finish refresh and load more.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.a.f;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.c.d;

public class SmartRefreshLayout extends FrameLayout implements h {

    private static DefaultRefreshHeaderCreater headerCreater;
    private static DefaultRefreshFooterCreater footerCreater;

    private final g kernel = new g() {
    };
    private final i boundary = new com.scwang.smartrefresh.layout.b.d();
    private final int touchSlop;

    private RefreshHeader header;
    private RefreshFooter footer;
    private boolean partsAdded;
    private int headerHeight;
    private int footerHeight;
    private d listener;
    private boolean refreshEnabled = true;
    private boolean loadmoreEnabled = true;
    private boolean refreshing;
    private boolean loading;
    private int offset;
    private float downY;
    private boolean dragging;

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (!refreshing && !loading) {
                moveTo(0);
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = dp(60);
        footerHeight = dp(50);
    }

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        headerCreater = creater;
    }

    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        footerCreater = creater;
    }

    /** Sets the refresh and load-more listener. */
    public SmartRefreshLayout a(d listener) {
        this.listener = listener;
        return this;
    }

    /** Enables or disables load more. */
    public SmartRefreshLayout a(boolean enabled) {
        loadmoreEnabled = enabled;
        if (footer != null) {
            footer.getView().setVisibility(enabled ? VISIBLE : GONE);
        }
        return this;
    }

    /** Enables or disables refresh. */
    public SmartRefreshLayout b(boolean enabled) {
        refreshEnabled = enabled;
        if (header != null) {
            header.getView().setVisibility(enabled ? VISIBLE : GONE);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout c(float heightDp) {
        headerHeight = dp(heightDp);
        if (header != null) {
            header.getView().getLayoutParams().height = headerHeight;
            requestLayout();
        }
        return this;
    }

    /** Finishes the refresh, telling the header whether it succeeded. */
    public SmartRefreshLayout c(boolean success) {
        if (refreshing) {
            refreshing = false;
            settle(header == null ? 0 : header.a(this, success));
        }
        return this;
    }

    /** Finishes loading more, telling the footer whether it succeeded. */
    public SmartRefreshLayout d(boolean success) {
        if (loading) {
            loading = false;
            settle(footer == null ? 0 : footer.a(this, success));
        }
        return this;
    }

    /** Finishes the refresh. */
    public SmartRefreshLayout l() {
        return c(true);
    }

    /** Finishes loading more. */
    public SmartRefreshLayout m() {
        return d(true);
    }

    /** Whether a refresh is running. */
    public boolean n() {
        return refreshing;
    }

    /** Starts a refresh as a pull down does: shows the header and calls the listener's b. */
    public boolean autoRefresh() {
        if (!refreshEnabled || refreshing || loading) {
            return false;
        }
        refreshing = true;
        removeCallbacks(settle);
        // The header jumps straight to its full height here, while the library animates the pull
        // down.
        moveTo(headerHeight);
        if (header != null) {
            header.a(this, headerHeight, headerHeight);
        }
        if (listener != null) {
            listener.b(this);
        }
        return true;
    }

    /** Starts loading more as a pull up does: shows the footer and calls the listener's a. */
    public boolean autoLoadmore() {
        if (!loadmoreEnabled || refreshing || loading) {
            return false;
        }
        loading = true;
        removeCallbacks(settle);
        // The footer jumps straight into view here, while the library animates the pull up.
        moveTo(-footerHeight);
        if (footer != null) {
            footer.a(this, footerHeight, footerHeight);
        }
        if (listener != null) {
            listener.a(this);
        }
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addParts();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addParts();
    }

    private void addParts() {
        if (partsAdded) {
            return;
        }
        partsAdded = true;
        if (headerCreater != null) {
            header = headerCreater.createRefreshHeader(getContext(), this);
            addPart(header, headerHeight, refreshEnabled);
        }
        if (footerCreater != null) {
            footer = footerCreater.createRefreshFooter(getContext(), this);
            addPart(footer, footerHeight, loadmoreEnabled);
        }
    }

    private void addPart(f part, int height, boolean enabled) {
        View view = part.getView();
        view.setVisibility(enabled ? VISIBLE : GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        part.a(kernel, height, height * 2);
    }

    private View content() {
        for (int k = 0; k < getChildCount(); k++) {
            View child = getChildAt(k);
            if ((header == null || child != header.getView()) && (footer == null || child != footer.getView())) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        if (header != null) {
            header.getView().layout(0, -headerHeight, width, 0);
        }
        if (footer != null) {
            footer.getView().layout(0, height, width, height + footerHeight);
        }
    }

    private void moveTo(int y) {
        offset = y;
        for (int k = 0; k < getChildCount(); k++) {
            getChildAt(k).setTranslationY(y);
        }
    }

    private void settle(int delay) {
        if (delay > 0) {
            postDelayed(settle, delay);
        } else {
            settle.run();
        }
    }

    /** Whether a pull by dy (down positive) may start: enabled, idle, and the content at its end. */
    private boolean mayPull(float dy) {
        View content = content();
        if (content == null || refreshing || loading) {
            return false;
        }
        return dy > touchSlop && refreshEnabled && boundary.a(content)
                || dy < -touchSlop && loadmoreEnabled && boundary.b(content);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            dragging = mayPull(event.getY() - downY);
        }
        return dragging;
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
                    dragging = mayPull(dy);
                }
                if (dragging) {
                    int pull = (int) (dy / 2);
                    moveTo(pull > 0 ? Math.min(pull, headerHeight * 2) : Math.max(pull, -footerHeight * 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    boolean started = offset >= headerHeight && autoRefresh()
                            || -offset >= footerHeight && autoLoadmore();
                    if (!started) {
                        // A pull too short to start anything snaps back at once here, while the
                        // library animates the return.
                        moveTo(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
