package com.obveza.store.seller.common.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 可设置上下左右间距的Decoration
 *
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
	private int spacing;

	public SpacingItemDecoration(int spacing) {
		super();
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {
		// Every item gets spacing above and below. Only where getChildAdapterPosition returns 0 is a left inset set.
		outRect.top = spacing;
		outRect.bottom = spacing;
		if (parent.getChildAdapterPosition(view) == 0) {
			outRect.left = spacing;
			outRect.right = spacing;

		} else if (parent.getChildAdapterPosition(view) == parent.getChildCount() - 1) {
			outRect.left = 0;
			outRect.right = spacing;
		} else {
			outRect.right = spacing;
		}
	}
}
