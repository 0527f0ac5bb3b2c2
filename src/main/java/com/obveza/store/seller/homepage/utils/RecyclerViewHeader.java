/*
 * attachTo installs three hooks that work together: an item decoration reserves the header's
 * height above the first row, a scroll listener shifts the header up by the list's scroll offset,
 * and a layout listener refreshes the decorations when the header's height changes. Each call adds
 * another set of hooks, so it should run once per list.
 */
package com.obveza.store.seller.homepage.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 列表头部：叠放在RecyclerView上方，attachTo后在列表第一行上方留出头部的高度，
 * 并随列表滚动上移，使头部与列表一起滚动。
 */
public class RecyclerViewHeader extends RelativeLayout {

	public RecyclerViewHeader(Context context) {
		super(context);
	}

	public RecyclerViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclerViewHeader(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 绑定到列表
	 */
	public void attachTo(final RecyclerView recycler) {
		recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				// Views being removed can report NO_POSITION, so those get no offset.
				int position = parent.getChildAdapterPosition(view);
				if (position != RecyclerView.NO_POSITION && isFirstRow(parent, position)) {
					// Before the header is laid out its height is 0, so no space is reserved until
					// the layout listener triggers a refresh.
					outRect.top = getHeight();
				}
			}
		});
		recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Example: after scrolling 120 px down, the offset is 120 and the header moves to
				// -120, staying aligned with the content.
				setTranslationY(-recyclerView.computeVerticalScrollOffset());
			}
		});
		addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				// Only a height change feeds the offsets, so moves or width changes skip the
				// refresh.
				if (bottom - top != oldBottom - oldTop) {
					recycler.invalidateItemDecorations();
				}
			}
		});
	}

	private boolean isFirstRow(RecyclerView parent, int position) {
		if (parent.getLayoutManager() instanceof GridLayoutManager) {
			GridLayoutManager grid = (GridLayoutManager) parent.getLayoutManager();
			// Every item in span group 0 is in the first row; with 3 spans of size 1, positions 0,
			// 1 and 2 all get the offset.
			return grid.getSpanSizeLookup().getSpanGroupIndex(position, grid.getSpanCount()) == 0;
		}
		return position == 0;
	}
}
