package com.obveza.store.seller.homepage.adapter.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class MyLayoutManager extends RecyclerView.LayoutManager {

	// 上下偏移量
	int maxScrollY = 0;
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
	public boolean f() {
		return true;
	}

	/**
	 * 监听竖直移动
	 */
	@Override
	public int b(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
		a(recycler);
		int travel = dy;
		// 如果滑动到最顶部
		if (scrollY + dy > maxScrollY) {
			// 限制它的移动量，并且表示到达边界了
			travel = maxScrollY - scrollY;
		} else if (scrollY + dy < -D()) {
			travel = -D() - scrollY;
		}

		scrollY += travel;

		// 平移所有条目
		j(-travel);

		// 回收和显示条目
		recycleAndLayoutVisible(recycler, state);
		return travel;

	}

	/**
	 * 布局条目
	 */
	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		if (H() == 0 || state.a()) {
			return;
		}
		a(recycler);
		// 遍历并一个个填充条目
		int itemCount = H();
		int topOffset = 0;
		for (int i = 0; i < itemCount; i++) {
			View view = recycler.c(i);
			b(view);
			a(view, 0, 0);

			// 获取模板view的上下左右坐标
			final int widthSpace = f(view);
			final int heightSpace = g(view);

			Rect frame = itemRects.get(i);
			if (null == frame) {
				frame = new Rect();
			}

			frame.set(0, topOffset, widthSpace, topOffset + heightSpace);
			itemRects.put(i, frame);

			// 更新纵向偏移量
			topOffset += heightSpace;
		}

		maxScrollY = Math.max(topOffset, B());
		maxScrollY = maxScrollY - B() + F() + D();
		recycleAndLayoutVisible(recycler, state);
	}

	private void recycleAndLayoutVisible(RecyclerView.Recycler recycler, RecyclerView.State state) {
		if (!state.a()) { // 跳过preLayout，preLayout主要用于支持动画
			// 布局可见的条目
			Rect displayFrame = new Rect(C(), D() + scrollY, A() - C() - E(), scrollY
					+ B() - D() - F());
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
					a(scrap, 0, 0);
					Rect frame = itemRects.get(i);
					// 更新条目基于偏移量定位
					a(scrap, frame.left, frame.top - scrollY, frame.right,
							frame.bottom - scrollY);
				}
			}
		}
	}
}
