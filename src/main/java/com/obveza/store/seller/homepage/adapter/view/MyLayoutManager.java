/*
 * Stacks RecyclerView items in one vertical column and scrolls them by scrollY. onLayoutChildren
 * measures each item at full size, records its rect at the running top offset in itemRects and
 * computes maxScrollY. scrollVerticallyBy clamps each scroll between minus the top padding and
 * maxScrollY, then recycleAndLayoutVisible lays out the items whose rects meet the visible window,
 * shifted up by scrollY.
 */
package com.obveza.store.seller.homepage.adapter.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class MyLayoutManager extends RecyclerView.LayoutManager {

	// 上下偏移量
	int maxScrollY = 0;
	/**
	 * Current vertical scroll; it can go below zero, down to minus the top padding.
	 */
	int scrollY = 0;

	private SparseArray<Rect> itemRects = new SparseArray<Rect>();

	@Override
	public android.support.v7.widget.RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return null;
	}

	/**
	 * 此方法用于是否可以垂直滚动的标志
	 */
	@Override
	public boolean canScrollVertically() {
		return true;
	}

	/**
	 * 监听竖直移动
	 */
	@Override
	public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
		detachAndScrapAttachedViews(recycler);
		int travel = dy;
		// 如果滑动到最顶部
		if (scrollY + dy > maxScrollY) {
			// 限制它的移动量，并且表示到达边界了
			travel = maxScrollY - scrollY;
		} else if (scrollY + dy < -getPaddingTop()) {
			// The top bound is minus the top padding: with padding 20 and scrollY 5, a dy of -40
			// becomes a travel of -25.
			travel = -getPaddingTop() - scrollY;
		}

		scrollY += travel;

		// 平移所有条目
		offsetChildrenVertical(-travel);

		// 回收和显示条目
		recycleAndLayoutVisible(recycler, state);
		return travel;

	}

	/**
	 * 布局条目
	 */
	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		// An empty adapter or a pre-layout pass returns at once, leaving any existing children as
		// they are.
		if (getItemCount() == 0 || state.isPreLayout()) {
			return;
		}
		detachAndScrapAttachedViews(recycler);
		// 遍历并一个个填充条目
		int itemCount = getItemCount();
		int topOffset = 0;
		for (int i = 0; i < itemCount; i++) {
			View view = recycler.getViewForPosition(i);
			addView(view);
			// Zero used space lets each item measure against the full width and height.
			measureChildWithMargins(view, 0, 0);

			// 获取模板view的上下左右坐标
			final int widthSpace = getDecoratedMeasuredWidth(view);
			final int heightSpace = getDecoratedMeasuredHeight(view);

			Rect frame = itemRects.get(i);
			if (null == frame) {
				frame = new Rect();
			}

			// Every rect starts at x 0 and the tops accumulate: heights 100, 150 and 120 give tops
			// 0, 100 and 250.
			frame.set(0, topOffset, widthSpace, topOffset + heightSpace);
			itemRects.put(i, frame);

			// 更新纵向偏移量
			topOffset += heightSpace;
		}

		// For content 1500 tall, a height of 1000 and padding of 20 on each side, the range is
		// 1500 - 1000 + 40 = 540; content shorter than the view still scrolls by the two paddings.
		maxScrollY = Math.max(topOffset, getHeight());
		maxScrollY = maxScrollY - getHeight() + getPaddingBottom() + getPaddingTop();
		recycleAndLayoutVisible(recycler, state);
	}

	private void recycleAndLayoutVisible(RecyclerView.Recycler recycler, RecyclerView.State state) {
		// The window moves down by scrollY in content coordinates, matching the stored rects.
		if (!state.isPreLayout()) { // 跳过preLayout，preLayout主要用于支持动画
			// 布局可见的条目
			Rect displayFrame = new Rect(getPaddingLeft(), getPaddingTop() + scrollY, getWidth() - getPaddingLeft() - getPaddingRight(), scrollY
					+ getHeight() - getPaddingTop() - getPaddingBottom());
			Rect childFrame = new Rect();

			// 回收不可见的条目
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				childFrame.left = getDecoratedLeft(child);
				childFrame.top = getDecoratedTop(child);
				childFrame.right = getDecoratedRight(child);
				childFrame.bottom = getDecoratedBottom(child);

				if (!Rect.intersects(displayFrame, childFrame)) {
					removeAndRecycleView(child, recycler);
				}
			}

			for (int i = 0; i < getItemCount(); i++) {
				if (Rect.intersects(displayFrame, itemRects.get(i))) {

					View scrap = recycler.getViewForPosition(i);
					addView(scrap);
					measureChildWithMargins(scrap, 0, 0);
					// Stored rects stay fixed; only the layout position subtracts scrollY.
					Rect frame = itemRects.get(i);
					// 更新条目基于偏移量定位
					layoutDecorated(scrap, frame.left, frame.top - scrollY, frame.right,
							frame.bottom - scrollY);
				}
			}
		}
	}
}
