/*
 * Triggers onLoadMore when scrolling stops with the last adapter item on screen. onScrolled stores
 * the highest visible position and works out the layout manager kind on first use.
 * onScrollStateChanged then compares that stored value with the item count, so the load check
 * depends on an earlier onScrolled call.
 */
package com.obveza.store.seller.common.view.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    
    /**
     * Stays 0 until the first scroll event.
     */
    private int lastVisibleItem;
    /**
     * Worked out once and then reused. A subclass may assign it in advance, and a later layout
     * manager swap is not detected again.
     */
    protected LayoutManagerType layoutManagerType;
    private int[] lastPositions;
    
    private int currentScrollState;
    
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManagerType == null) {
            // GridLayoutManager extends LinearLayoutManager, so a grid manager matches this first
            // test and is handled as LinearLayout, which calls the same
            // findLastVisibleItemPosition.
            if (layoutManager instanceof LinearLayoutManager) {
                layoutManagerType = LayoutManagerType.LinearLayout;
            } else if (layoutManager instanceof GridLayoutManager) {
                layoutManagerType = LayoutManagerType.GridLayout;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutManagerType = LayoutManagerType.StaggeredGridLayout;
            } else {
                throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }
        
        switch (layoutManagerType) {
            case LinearLayout:
                lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case GridLayout:
                lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case StaggeredGridLayout:
                StaggeredGridLayoutManager staggeredGridLayoutManager =  (StaggeredGridLayoutManager) layoutManager;
                // Allocated once with one slot per span, then refilled on each scroll.
                if (lastPositions == null) {
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                // The manager fills one last-visible position per span and the largest wins, e.g.
                // spans reporting {8, 11} give 11.
                lastVisibleItem = findMax(lastPositions);
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        this.currentScrollState = newState;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // 只有滚动到RecyclerView不滚动时，并且滑动到了最后一条item时才加载更多
        if (visibleItemCount > 0 && currentScrollState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem >= totalItemCount - 1) {
            onLoadMore(recyclerView);
        }
    }
    
    /**
     * Empty hook for subclasses; it receives the RecyclerView itself.
     */
    public void onLoadMore(View view) {}
    
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    public enum LayoutManagerType {
        LinearLayout, StaggeredGridLayout, GridLayout
    }
}
