/*
 * Lets the top child be dragged left with ViewDragHelper to uncover the first child. dragCallback
 * captures and clamps the drag and turns each move into surfaceLeft. layoutChildren places both
 * children from that offset. dispatchSwipeEvent derives a Status from the offset and tells
 * listeners which states were crossed. A release or close either settles the surface frame by
 * frame through settleStep or jumps it and lays out again.
 */
package com.obveza.store.seller.common.view.swipelayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row that slides open to the left. Its first child is the bottom view (for example a delete
 * button), laid at the right edge; its last child is the surface, which a drag moves left by up
 * to the bottom view's width.
 */
public class SwipeLayout extends FrameLayout {

    public enum Status {
        Middle, Open, Close
    }

    private final ViewDragHelper dragHelper;

    private final List<SwipeListener> swipeListeners = new ArrayList<>();

    private final List<OnTouchListener> touchListeners = new ArrayList<>();

    /** Surface offset: 0 closed, -bottom width open. */
    private int surfaceLeft;

    /**
     * The status reported at the last dispatch; comparing it with the new status is what detects
     * starts, opens and closes.
     */
    private Status lastStatus = Status.Close;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // dragCallback is an instance field initialiser, which Java runs before this constructor
        // body, so it is already set here.
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void addTouchListener(OnTouchListener listener) {
        touchListeners.add(listener);
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int getDragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    public Status getOpenStatus() {
        int distance = getDragDistance();
        // With a 200 px bottom view, offset 0 is Close, -120 is Middle and -200 is Open. With one
        // child or a zero-width bottom view, every offset counts as Close.
        if (surfaceLeft == 0 || distance == 0) {
            return Status.Close;
        }
        return surfaceLeft == -distance ? Status.Open : Status.Middle;
    }

    public void close(boolean smooth, boolean notify) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        // smoothSlideViewTo returns false when the surface is already home; in that case, or when
        // the view is detached or not smooth, the surface jumps. While it animates, listeners hear
        // each frame through onViewPositionChanged, whatever notify says.
        if (smooth && ViewCompat.isAttachedToWindow(this)
                && dragHelper.smoothSlideViewTo(surface, getPaddingLeft(), getPaddingTop())) {
            ViewCompat.postOnAnimation(this, settleStep);
            return;
        }
        // Stops any drag or settle in progress so it cannot move the surface after the jump.
        dragHelper.abort();
        surfaceLeft = 0;
        layoutChildren();
        if (notify) {
            dispatchSwipeEvent();
        } else {
            // Syncs lastStatus silently so the next dispatch does not report this close as a new
            // transition.
            lastStatus = getOpenStatus();
        }
    }

    private void layoutChildren() {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        // The surface spans the inner width shifted by surfaceLeft. A 1080 px row with no padding
        // and offset -200 places it at -200..880, uncovering a 200 px bottom view pinned at
        // 880..1080.
        surface.layout(getPaddingLeft() + surfaceLeft, top, getPaddingLeft() + surfaceLeft + width,
                top + surface.getMeasuredHeight());
        View bottom = getBottomView();
        if (bottom != null) {
            int right = getWidth() - getPaddingRight();
            bottom.layout(right - bottom.getMeasuredWidth(), top, right, top + bottom.getMeasuredHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // A row narrower than before keeps the surface within the new drag distance.
        surfaceLeft = Math.max(surfaceLeft, -getDragDistance());
        layoutChildren();
    }

    /** Calls the listeners for a move to surfaceLeft, and start, open and close as it passes them. */
    private void dispatchSwipeEvent() {
        Status status = getOpenStatus();
        // Iterates over a copy so a listener may add or remove listeners during the call.
        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
            if (lastStatus == Status.Close && status != Status.Close) {
                listener.onStartOpen(this);
            } else if (lastStatus == Status.Open && status != Status.Open) {
                listener.onStartClose(this);
            }
            listener.onUpdate(this, surfaceLeft, 0);
            if (status == Status.Open && lastStatus != Status.Open) {
                listener.onOpen(this);
            } else if (status == Status.Close && lastStatus != Status.Close) {
                listener.onClose(this);
            }
        }
        // Set after the loop so every listener sees the same transition; a jump from Close to Open
        // gives onStartOpen, onUpdate and onOpen in one call.
        lastStatus = status;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        for (OnTouchListener listener : touchListeners) {
            listener.onTouch(this, ev);
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_MOVE && dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
            // Once a drag is under way the parent is told not to intercept, so a scrolling list
            // does not take over the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    /** Moves a settling surface one frame on, until it comes to rest. */
    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            // continueSettling returns true while the surface is still moving, so the step reposts
            // itself each frame until it stops.
            if (dragHelper.continueSettling(false)) {
                ViewCompat.postOnAnimation(SwipeLayout.this, this);
            }
        }
    };

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the surface can be dragged, and only when a bottom view has width.
            return child == getSurfaceView() && getDragDistance() > 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getDragDistance();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int start = getPaddingLeft();
            // Keeps the surface between start - distance and start: with padding 0 and distance
            // 200, -300 becomes -200 and 50 becomes 0.
            return Math.max(start - getDragDistance(), Math.min(start, left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return getPaddingTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            surfaceLeft = left - getPaddingLeft();
            dispatchSwipeEvent();
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
            // A fling decides; otherwise the row opens once past half its drag distance.
            boolean open = xvel < 0 || (xvel == 0 && surfaceLeft < -getDragDistance() / 2);
            // With a 200 px distance and no fling, a release at -120 opens (-120 < -100) and a
            // release at -80 closes; any rightward fling closes.
            int target = getPaddingLeft() + (open ? -getDragDistance() : 0);
            if (dragHelper.settleCapturedViewAt(target, getPaddingTop())) {
                ViewCompat.postOnAnimation(SwipeLayout.this, settleStep);
            }
        }
    };

    /**
     * Swipe events of one row: start and end of opening and closing, every move of the surface
     * (x its left offset), and the release of the finger.
     */
    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int x, int y);

        void onHandRelease(SwipeLayout layout, float xVelocity, float yVelocity);
    }
}
