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
	public boolean e() {
		return true;
	}

	/**
	 * 监听横向移动
	 */
	@Override
	public int a(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
		a(recycler);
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
		i(-travel);

		// 回收和显示条目
		recycleAndLayoutVisible(recycler, state);
		return travel;

	}

	private int getUsableWidth() {
		return A() - C() - E();
	}

	private int getUsableHeight() {
		return B() - D() - F();
	}

	/**
	 * 布局条目
	 */
	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		if (H() == 0) {
			c(recycler);
		} else if (!state.a()) {
			itemWidth = getUsableWidth() / columns;
			itemHeight = getUsableHeight() / rows;

			// 计算布局的上限，以后需要用来限定偏移量的最大值
			maxHorizontalOffset = (columns - 1) * itemWidth;
			maxVerticalOffset = (rows - 1) * itemHeight;

			pageCount = H() / itemsPerPage + ((H() % itemsPerPage == 0) ? 0 : 1);
			maxScrollX = (pageCount - 1) * A();

			a(recycler);

			// 按页遍历
			int tempIndex = H();
			for (int page = 0; page < pageCount; page++) {
				for (int r = 0; r < rows; r++) {
					ROW: for (int c = 0; c < columns; c++) {
						int index = page * itemsPerPage + r * columns + c;

						// 当全部item循环完毕，全部分页循环完毕
						if (index == tempIndex) {
							r = rows;
							page = pageCount;
							c = columns;
							break ROW;
						}

						View viewForPosition = recycler.c(index);

						// 添加条目
						b(viewForPosition);
						// 测量条目
						a(viewForPosition, maxHorizontalOffset, maxVerticalOffset);
						// 获取模板view的上下左右坐标
						final int widthSpace = f(viewForPosition);
						final int heightSpace = g(viewForPosition);

						Rect frame = itemRects.get(index);
						if (null == frame) {
							frame = new Rect();
						}

						int left = page * getUsableWidth() + c * itemWidth;
						int top = r * itemHeight;
						// 因为知道了每个条目的宽高，我们可以将它的位置区域保存起来供后面复用
						frame.set(left, top, widthSpace + left, heightSpace + top);

						itemRects.put(index, frame);
					}
				}
				c(recycler);
			}
			recycleAndLayoutVisible(recycler, state);
		}
	}

	@Override
	public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(recyclerView, recycler);
		scrollX = 0;
		verticalScrollOffset = 0;
	}

	private void recycleAndLayoutVisible(RecyclerView.Recycler recycler, RecyclerView.State state) {
		if (!state.a()) { // 跳过preLayout，preLayout主要用于支持动画
			// 布局可见的条目
			Rect displayFrame = new Rect(scrollX + C(), D(), scrollX + A() - C() - E(),
					B() - D() - F());
			Rect childFrame = new Rect();

			// 回收不可见的条目
			for (int i = 0; i < x(); i++) {
				View child = h(i);
				childFrame.left = h(child);
				childFrame.top = i(child);
				childFrame.right = j(child);
				childFrame.bottom = k(child);

				if (!Rect.intersects(displayFrame, childFrame)) {
					a(child, recycler);
				}
			}

			for (int i = 0; i < H(); i++) {
				if (Rect.intersects(displayFrame, itemRects.get(i))) {
					View scrap = recycler.c(i);
					b(scrap);
					a(scrap, maxHorizontalOffset, maxVerticalOffset);
					Rect frame = itemRects.get(i);
					// 更新条目基于偏移量定位
					a(scrap, frame.left - scrollX, frame.top, frame.right - scrollX,
							frame.bottom);
				}
			}
		}
	}

}
