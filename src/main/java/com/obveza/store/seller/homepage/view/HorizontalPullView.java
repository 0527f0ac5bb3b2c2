/*
 * Wraps a single child in a horizontal LinearLayout and lets the user drag that child further left
 * once it is a RecyclerView already showing its end. onInterceptTouchEvent records the down
 * position and takes over the gesture when a move is mainly horizontal, leftward, past the touch
 * slop, and canPullMore reports the list at its end. After that, onTouchEvent scrolls this view by
 * each finger step. On up or cancel it starts the scroller and calls the release listener if the
 * drag covered more than 150 px. The lastX field is shared by both touch methods: it is set on
 * down and updated on every move.
 */
package com.obveza.store.seller.homepage.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.talmerix.vicinity.commonlibrary.log2.Logger;

public class HorizontalPullView extends LinearLayout {
    private final String tag  = this.getClass().getSimpleName();
    private Scroller     scroller;
    private Context      context;
    /**
     * lastX is the last pointer x. downScrollX and upScrollX are the scroll offsets at touch down
     * and release. downY is the y of the down event.
     */
    private int          lastX, upScrollX, downScrollX, touchSlop, downY;
    private View         child;

    public HorizontalPullView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        scroller = new Scroller(context);
        this.context = context;
    }

    public HorizontalPullView(Context context) {
        this(context, null);
    }

    public HorizontalPullView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // More than one child throws. With no children, child stays null and the pull is never
        // intercepted.
        if (getChildCount() > 1) { throw new RuntimeException(HorizontalPullView.class.getSimpleName()
                + "只能有一个子控件"); }
        child = getChildAt(0);
        if (child instanceof RecyclerView) {
            recyclerView = (RecyclerView) child;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int scrollX = getScrollX();
        int y = (int) event.getY();
        int x = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downScrollX = scrollX;
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left makes lastX - x positive, so scrollBy moves the content
                // left and opens space on the right.
                int deltaX = lastX - x;
                scrollBy(deltaX, 0);
                Logger.info("dev", "deltaX: " + deltaX);
                lastX = x;
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                upScrollX = getScrollX();

                // For example, a drag from scrollX 0 to 200 gives deltaX 200, which is above 150,
                // so onRelease fires.
                deltaX = upScrollX - downScrollX;

                scroller.startScroll(upScrollX, 0, deltaX, 0, 1000);

                if (deltaX > 150 && releaseListener != null) {
                    releaseListener.onRelease();
                }

                break;

        }
        // Requests a redraw so that computeScroll runs and applies the scroller.
        postInvalidate();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                lastX = x;
                break;
            case MotionEvent.ACTION_MOVE:

                if (child instanceof RecyclerView) {
                    int overDy = y - downY;
                    int overDx = x - lastX;

                    if ((Math.abs(overDx) > touchSlop || Math.abs(overDy) > touchSlop)) {
                        // Intercepts only when the horizontal distance beats the vertical one, the
                        // list cannot show more on the right, and the finger moved left (x below
                        // lastX).
                        if (Math.abs(overDx) > Math.abs(overDy) && canPullMore(recyclerView) && (x - lastX) < 0) {
                            Logger.info("dev", "TRUE");
                            return true;
                        }

                    }


                }

                break;
        }

        return false;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        if (scroller.computeScrollOffset()) {
            // While the scroller runs, each frame puts the view at horizontal scroll 0. The y from
            // the scroller stays 0 because startScroll was given dy 0.
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }

    private RecyclerView recyclerView;

    /**
     * Returns true when the RecyclerView already shows its last item. It returns false for a null
     * view, a missing layout manager, no items, or a layout manager that is neither linear nor
     * staggered.
     */
    public static boolean canPullMore(RecyclerView v) {
        boolean mScrollState = false;
        if (v != null) {
            RecyclerView.LayoutManager layoutManager = v.getLayoutManager();
            if (layoutManager == null || layoutManager.getItemCount() == 0) {
                // No items.
                mScrollState = false;
            } else {

                if (layoutManager instanceof LinearLayoutManager) {

                    View childAt1 = (View) v.getChildAt(v.getChildCount() - 1);
                    // When the last attached child is at least as wide as the list, the result
                    // only asks whether the list can still scroll right.
                    if (childAt1 != null && childAt1.getMeasuredWidth() >= v.getMeasuredWidth()) {
                        if (Build.VERSION.SDK_INT < 14) {

                            mScrollState = !ViewCompat.canScrollHorizontally(v, 1) && v.getScrollX() >= 0;

                        } else {
                            mScrollState = !ViewCompat.canScrollHorizontally(v, 1);
                        }
                    } else {
                        LinearLayoutManager llm = (LinearLayoutManager) layoutManager;

                        if (llm.findLastVisibleItemPosition() == llm.getItemCount() - 1) {
                            // The list's parent is cast to LinearLayout, so any other parent type
                            // throws ClassCastException.
                            final LinearLayout layout = (LinearLayout) v.getParent();
                            if (layout == null) {
                                // layout not be created;
                                mScrollState = true;
                            } else {
                                View childAt;
                                childAt = llm.findViewByPosition(llm.findLastVisibleItemPosition());
                                if (childAt == null) {
                                    // Layout have not be created;
                                    mScrollState = true;
                                } else {

                                    int[] position = new int[2];
                                    childAt.getLocationOnScreen(position);
                                    int childRight = position[0] + childAt.getMeasuredWidth();
                                    layout.getLocationOnScreen(position);
                                    int parentRight = position[0] + layout.getMeasuredWidth();
                                    // For example, an item at screen x 900 and 200 px wide ends at
                                    // 1100. A parent at 0 that is 1080 px wide ends at 1080, so
                                    // the item overflows and the result is false.
                                    mScrollState = childRight > parentRight ? false : true;

                                }
                            }
                        }

                    }
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager stgm = (StaggeredGridLayoutManager) layoutManager;
                    // Passing null lets the manager allocate one entry per span; a match in any
                    // span counts as reaching the end.
                    int[] endPositions = stgm.findLastVisibleItemPositions((int[]) null);
                    /*判断任意一列是否已显示到最后一项*/
                    int lastCount = layoutManager.getItemCount() -1;
                    for (int position : endPositions) {
                        if (position == lastCount) {
                            mScrollState = true;
                            return mScrollState;
                        }
                    }
                    mScrollState = false;
                }
            }
        }

        return mScrollState;
    }

    /**
     * 拖动超过150像素后松手时的回调
     */
    private OnReleaseListener releaseListener;

    public interface OnReleaseListener {
        void onRelease();
    }

    public void setOnReleaseListener(OnReleaseListener releaseListener) {
        this.releaseListener = releaseListener;
    }
}
