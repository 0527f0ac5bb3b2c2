/*
 * Lays out RecyclerView items in pages of rows by columns placed side by side, and scrolls
 * horizontally between pages. onLayoutChildren measures every item once, stores its rectangle in
 * content coordinates in itemRects, and works out the page count and the furthest scroll.
 * scrollHorizontallyBy clamps each scroll to that range, updates scrollX and calls
 * recycleAndLayoutVisible. That method drops children outside the window and lays out every item
 * whose stored rectangle meets it, shifted left by scrollX. itemRects must be filled by a layout
 * pass before any scroll.
 */
package com.obveza.store.seller.homepage.adapter.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {
	// 左右移动的偏移量
	int scrollBase = 0;

	// 最大的偏移量
	int maxScrollX = 0;

	// 上下移动的偏移量
	int verticalScrollOffset = 0;
	// 当前左右偏移量
	int scrollX = 0;

	// 布局的上限
	int maxHorizontalOffset;
	// 布局的上限
	int maxVerticalOffset;

	// 为了方便求每个条目的位置，这里将它摆放的区域作一个记录，从而计算出每个它的矩形位置
	private SparseArray<Rect> itemRects = new SparseArray<Rect>();

	// 行数
	int rows = 0;
	// 列数
	int columns = 0;

	// 总页数
	int pageCount = 0;

	// 每列的宽高
	int itemWidth = 0;
	int itemHeight = 0;

	/**
	 * Set once in the constructor as rows * columns; with zero rows or columns, onLayoutChildren
	 * divides by zero.
	 */
	int itemsPerPage = 0;

	public HorizontalPageLayoutManager(int rows, int columns) {
		this.rows = rows;
		this.columns = columns;

		itemsPerPage = rows * columns;
	}

	@Override
	public android.support.v7.widget.RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return null;
	}

	@Override
	public boolean canScrollHorizontally() {
		return true;
	}

	/**
	 * 监听横向移动
	 */
	@Override
	public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
		detachAndScrapAttachedViews(recycler);
		// The returned travel tells RecyclerView how much was consumed: with scrollX 250,
		// maxScrollX 300 and dx 80, travel becomes 50, and a return smaller than dx marks the
		// edge.
		int travel = dx;
		// 如果滑动到最右边
		if (scrollX + dx > maxScrollX) {
			// 限制它的移动量，并且表示到达边界了
			travel = maxScrollX - scrollX;
		} else if (scrollX + dx < 0) {
			travel = 0 - scrollX;
		}

		scrollX += travel;

		// 平移所有条目
		offsetChildrenHorizontal(-travel);

		// 回收和显示条目
		recycleAndLayoutVisible(recycler, state);
		return travel;

	}

	private int getUsableWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private int getUsableHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	/**
	 * 布局条目
	 */
	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		if (getItemCount() == 0) {
			removeAndRecycleAllViews(recycler);
		} else if (!state.isPreLayout()) {
			// Each cell gets an equal share of the usable area; with a usable width of 300 and 3
			// columns, itemWidth is 100.
			itemWidth = getUsableWidth() / columns;
			itemHeight = getUsableHeight() / rows;

			// 计算布局的上限，以后需要用来限定偏移量的最大值
			maxHorizontalOffset = (columns - 1) * itemWidth;
			// These offsets are passed as used space when measuring, so a child is measured
			// against what remains: with width 300 and 3 columns, 300 - 200 leaves 100, about one
			// cell.
			maxVerticalOffset = (rows - 1) * itemHeight;

			// Rounds up: 10 items at 2 rows by 4 columns give 10 / 8 = 1, plus 1 for the
			// remainder, so 2 pages and a maximum scroll of one full width.
			pageCount = getItemCount() / itemsPerPage + ((getItemCount() % itemsPerPage == 0) ? 0 : 1);
			maxScrollX = (pageCount - 1) * getWidth();

			detachAndScrapAttachedViews(recycler);

			// 按页遍历
			int tempIndex = getItemCount();
			for (int page = 0; page < pageCount; page++) {
				for (int r = 0; r < rows; r++) {
					ROW: for (int c = 0; c < columns; c++) {
						// Positions run row by row within a page: with 2 rows and 4 columns, page
						// 1, row 0, column 2 is index 8 + 0 + 2 = 10.
						int index = page * itemsPerPage + r * columns + c;

						// 当全部item循环完毕，全部分页循环完毕
						if (index == tempIndex) {
							// On reaching the item count, all three counters are pushed past their
							// limits, so the row and page loops also end after the labeled break.
							r = rows;
							page = pageCount;
							c = columns;
							break ROW;
						}

						View viewForPosition = recycler.getViewForPosition(index);

						// 添加条目
						addView(viewForPosition);
						// 测量条目
						measureChildWithMargins(viewForPosition, maxHorizontalOffset, maxVerticalOffset);
						// 获取模板view的上下左右坐标
						final int widthSpace = getDecoratedMeasuredWidth(viewForPosition);
						final int heightSpace = getDecoratedMeasuredHeight(viewForPosition);

						// Rects are kept between layouts and reused, so repeated layouts do not
						// allocate new ones.
						Rect frame = itemRects.get(index);
						if (null == frame) {
							frame = new Rect();
						}

						// Pages sit one usable width apart in content space; scrollX is subtracted
						// only when a view is laid out.
						int left = page * getUsableWidth() + c * itemWidth;
						int top = r * itemHeight;
						// 因为知道了每个条目的宽高，我们可以将它的位置区域保存起来供后面复用
						frame.set(left, top, widthSpace + left, heightSpace + top);

						itemRects.put(index, frame);
					}
				}
				// Views added only for measuring are recycled page by page, so no child stays
				// attached after this pass; recycleAndLayoutVisible then adds back only the
				// visible ones.
				removeAndRecycleAllViews(recycler);
			}
			recycleAndLayoutVisible(recycler, state);
		}
	}

	@Override
	public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(recyclerView, recycler);
		// Scroll state is reset on detach so that a reattached list starts at the first page,
		// while itemRects is kept until the next layout.
		scrollX = 0;
		verticalScrollOffset = 0;
	}

	private void recycleAndLayoutVisible(RecyclerView.Recycler recycler, RecyclerView.State state) {
		// The window uses the same content coordinates as itemRects, moved right by scrollX, so it
		// can be tested against the stored rects directly.
		if (!state.isPreLayout()) { // 跳过preLayout，preLayout主要用于支持动画
			// 布局可见的条目
			Rect displayFrame = new Rect(scrollX + getPaddingLeft(), getPaddingTop(), scrollX + getWidth() - getPaddingLeft() - getPaddingRight(),
					getHeight() - getPaddingTop() - getPaddingBottom());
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
				// Every position is tested, which relies on itemRects holding a rect for each one,
				// as onLayoutChildren sets them.
				if (Rect.intersects(displayFrame, itemRects.get(i))) {
					View scrap = recycler.getViewForPosition(i);
					addView(scrap);
					measureChildWithMargins(scrap, maxHorizontalOffset, maxVerticalOffset);
					Rect frame = itemRects.get(i);
					// 更新条目基于偏移量定位
					layoutDecorated(scrap, frame.left - scrollX, frame.top, frame.right - scrollX,
							frame.bottom);
				}
			}
		}
	}

}
