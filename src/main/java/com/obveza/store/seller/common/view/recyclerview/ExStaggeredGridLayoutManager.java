package com.obveza.store.seller.common.view.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * spanSizeLookup must be assigned before a layout pass. It has no setter and is reached only from
 * this package.
 */
public class ExStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    
    private final String className = getClass().getSimpleName();
    
    GridLayoutManager.b spanSizeLookup;
    
    public ExStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
    
    @Override
    public void a(RecyclerView.m recycler, RecyclerView.q state, int widthSpec, int heightSpec) {
        // Every position whose spanSize is above 1 gets lp.a(true) before the superclass step
        // below runs.
        for (int i = 0; i < H(); i++) {
            int spanSize = spanSizeLookup.a(i);
            if (spanSize > 1) {
                try {
                    View v = recycler.c(i);
                    if (v != null) {
                        StaggeredGridLayoutManager.LayoutParams lp = (LayoutParams) v.getLayoutParams();
                        lp.a(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.a(recycler, state, widthSpec, heightSpec);
    }
}
