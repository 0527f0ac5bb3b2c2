/*
 * Staggered grid layout manager that, before each measure pass, marks as full-span every position
 * that a GridLayoutManager-style span-size lookup sizes above one.
 */
package com.obveza.store.seller.common.view.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class ExStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    
    private final String className = getClass().getSimpleName();
    
    /**
     * Has no setter, so it must be assigned from this package before the first measure, since
     * onMeasure queries it for every position.
     */
    GridLayoutManager.SpanSizeLookup spanSizeLookup;
    
    public ExStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
    
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // Every position whose spanSize is above 1 gets lp.setFullSpan(true) before the superclass step
        // below runs.
        for (int i = 0; i < getItemCount(); i++) {
            int spanSize = spanSizeLookup.getSpanSize(i);
            if (spanSize > 1) {
                // A failure for one position is only printed, and the loop moves on to the next
                // position.
                try {
                    View v = recycler.getViewForPosition(i);
                    if (v != null) {
                        StaggeredGridLayoutManager.LayoutParams lp = (LayoutParams) v.getLayoutParams();
                        lp.setFullSpan(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onMeasure(recycler, state, widthSpec, heightSpec);
    }
}
