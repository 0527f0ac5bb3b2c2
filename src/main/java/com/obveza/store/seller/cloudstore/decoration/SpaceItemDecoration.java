/*
 * Spaces out RecyclerView items by giving each item fixed left, right and top offsets, with both
 * values fixed at construction.
 */
package com.obveza.store.seller.cloudstore.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpacing;// 水平间隔
    private int verticalSpacing;// 垂直间隔

    public SpaceItemDecoration(int horizontalSpacing , int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    /**
     * Both sides get horizontalSpacing, so two adjacent items sit 2 × horizontalSpacing apart;
     * bottom is never set.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = horizontalSpacing;
        outRect.right = horizontalSpacing;
        outRect.top = verticalSpacing;
    }
}
