package com.obveza.store.seller.homepage.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;

/**
 * LinearLayoutManager that measures its child views itself, so that a wrap_content RecyclerView gets the size
 * of its items. When the RecyclerView's over-scroll mode is "if content scrolls", it is switched to "never" if
 * the items fit and to "always" otherwise.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {
    /**
     * Width [0] and height [1] of the last measured item, margins included; before any measurement
     * it holds the estimate from updateChildSize.
     */
    private final int[]        childSize     = new int[2];
    private final RecyclerView recyclerView;
    // estimated size of an item in the scroll direction, used until a child has been measured
    private int                defaultSize   = 100;
    /**
     * Stored once at construction. Setting the view's mode in onMeasure does not change it, so the
     * switch is re-evaluated on every measure.
     */
    private int                overScrollMode;
    private final Rect         childRect     = new Rect();
    private boolean            skipMeasure;
    /**
     * Static, so one failed lookup turns the flag off for every instance for the rest of the
     * process.
     */
    private static boolean     reflectionEnabled = true;
    private static Field       insetsField;

    // sets the private boolean field "mInsetsDirty" of the layout params to true through reflection
    private static void setLayoutParamsFlag(RecyclerView.LayoutParams layoutParams) {
        if (reflectionEnabled) {
            try {
                if (insetsField == null) {
                    insetsField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                    insetsField.setAccessible(true);
                }
                insetsField.set(layoutParams, true);
            } catch (NoSuchFieldException e) {
                // Failures are not rethrown; measuring goes on without the flag.
                disableReflection();
            } catch (IllegalAccessException e) {
                disableReflection();
            }
        }
    }

    private static void disableReflection() {
        reflectionEnabled = false;
    }

    public MyLinearLayoutManager(Context context) {
        super(context);
        // Without a RecyclerView, the over-scroll switching in onMeasure is skipped.
        this.recyclerView = null;
    }

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.recyclerView = null;
    }

    public MyLinearLayoutManager(RecyclerView recyclerView) {
        super(recyclerView.getContext());
        this.recyclerView = recyclerView;
        overScrollMode = ViewCompat.getOverScrollMode(recyclerView);
    }

    public MyLinearLayoutManager(RecyclerView recyclerView, int orientation, boolean reverseLayout) {
        super(recyclerView.getContext(), orientation, reverseLayout);
        this.recyclerView = recyclerView;
        overScrollMode = ViewCompat.getOverScrollMode(recyclerView);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);

        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        boolean hasWidthBound = widthMode != View.MeasureSpec.UNSPECIFIED;
        boolean hasHeightBound = heightMode != View.MeasureSpec.UNSPECIFIED;
        boolean widthIsExact = widthMode == View.MeasureSpec.EXACTLY;
        boolean heightIsExact = heightMode == View.MeasureSpec.EXACTLY;

        // both dimensions are exact, so the default measurement is used
        if (widthIsExact && heightIsExact) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        // orientation 1 is vertical
        final boolean vertical = getOrientation() == 1;

        // make sure our assumptions about child size are reasonable
        updateChildSize(widthSize, heightSize, vertical);

        // in wrap content mode, these will grow
        int width = 0;
        int height = 0;

        recycler.clear();
        int itemCount = state.getItemCount();
        int childCount = getItemCount();
        for (int i = 0; i < childCount; i++) {
            if (vertical) {
                if (!skipMeasure) {
                    if (i < itemCount) {
                        // Each item gets the list width and an unspecified height, so it reports
                        // its natural height.
                        measureChild(recycler, i, widthSize, unspecifiedSpec(), childSize);
                    } else {
                        recycleChildAt(i);
                    }
                }
                // Heights add up while the width comes from the first item only, e.g. three 48 px
                // items give 144.
                height += childSize[1];
                if (i == 0) {
                    width = childSize[0];
                }
                // Once the bound is reached, further items cannot change the clamped result, so
                // the loop stops.
                if (hasHeightBound && height >= heightSize) {
                    break;
                }
            } else {
                if (!skipMeasure) {
                    if (i < itemCount) {
                        measureChild(recycler, i, unspecifiedSpec(), heightSize, childSize);
                    } else {
                        recycleChildAt(i);
                    }
                }
                width += childSize[0];
                if (i == 0) {
                    height = childSize[1];
                }
                if (hasWidthBound && width >= widthSize) {
                    break;
                }
            }
        }

        if (widthIsExact) {
            width = widthSize;
        } else {
            // E.g. items totalling 300 with paddings of 16 each side give 332, clamped to 320 under
            // an AT_MOST 320 spec.
            width = getPaddingLeft() + getPaddingRight() + width;
            if (hasWidthBound) {
                // never be wider
                width = Math.min(width, widthSize);
            }
        }

        if (heightIsExact) {
            height = heightSize;
        } else {
            height = getPaddingTop() + getPaddingBottom() + height;
            if (hasHeightBound) {
                // never be taller
                height = Math.min(height, heightSize);
            }
        }

        setMeasuredDimension(width, height);
        if (recyclerView != null && overScrollMode == View.OVER_SCROLL_IF_CONTENT_SCROLLS) {
            boolean enabled = false;
            if (vertical) {
                // Content that fits, or has no bound, gets OVER_SCROLL_NEVER. Content clamped to
                // the bound gets OVER_SCROLL_ALWAYS, e.g. 332 under a bound of 500 fits.
                enabled = !hasHeightBound || height < heightSize;
            } else {
                enabled = !hasWidthBound || width < widthSize;
            }
            ViewCompat.setOverScrollMode(recyclerView, enabled ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_ALWAYS);
        }

    }

    private void updateChildSize(int parentWidth, int parentHeight, boolean vertical) {
        // Seeds only while both entries are zero, that is before the first measurement or after
        // setOrientation clears them. The value is 100 along the scroll axis and the parent size across
        // it.
        if (childSize[0] == 0 && childSize[1] == 0) {
            if (vertical) {
                childSize[0] = parentWidth;
                childSize[1] = defaultSize;
            } else {
                childSize[0] = defaultSize;
                childSize[1] = parentHeight;
            }
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // Clearing only when the argument differs from getOrientation() keeps the measured size across repeated
        // calls with the same value.
        if (childSize != null && getOrientation() != orientation) {
            childSize[0] = 0;
            childSize[1] = 0;
        }
        super.setOrientation(orientation);
    }

    /**
     * Measure a child view and fill the childDimensions array. See {@link #onMeasure(RecyclerView.Recycler, RecyclerView.State, int, int)} for details.
     *
     * @param recycler        recycler to use to fetch potentially cached views
     * @param position        index of the child that will be measured
     * @param parentWidth     width hint from parent
     * @param parentHeight    height hint from parent
     * @param childDimensions output. 0 is width, 1 is height.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int parentWidth, int parentHeight,
            int[] childDimensions) {
        View view = null;
        try {
            // When fetching fails, childDimensions keeps the previous item's size, and the caller
            // still adds it.
            view = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException ex) {
            // the view for this position could not be fetched; skip it
            return;
        }
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();

        int hMargin = p.leftMargin + p.rightMargin;
        int vMargin = p.topMargin + p.bottomMargin;

        setLayoutParamsFlag(p);
        calculateItemDecorationsForChild(view, childRect);
        hMargin += getRightDecorationWidth(view) + getLeftDecorationWidth(view);
        vMargin += getTopDecorationHeight(view) + getBottomDecorationHeight(view);

        final int totalHorizontal = hPadding + hMargin;
        final int childWidthSpec = getChildMeasureSpec(parentWidth, totalHorizontal, p.width, canScrollHorizontally());

        final int totalVertical = vPadding + vMargin;
        final int childHeightSpec = getChildMeasureSpec(parentHeight, totalVertical, p.height, canScrollVertically());

        view.measure(childWidthSpec, childHeightSpec);
        // Margins are included so the sums in onMeasure reserve space for them.
        childDimensions[0] = getDecoratedMeasuredWidth(view) + p.leftMargin + p.rightMargin;
        childDimensions[1] = getDecoratedMeasuredHeight(view) + p.bottomMargin + p.topMargin;

        // reset flag
        setLayoutParamsFlag(p);

        // finally recycle it
        recycler.recycleView(view);

    }

    /**
     * Size 0 with UNSPECIFIED lets an item take its natural size along the scroll axis.
     */
    public static int unspecifiedSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    // intentionally does nothing
    private void recycleChildAt(int i) {
    }
}
