/*
 * Attaches swipe and touch listeners to the SwipeLayout in each list row and keeps them pointing
 * at the row's current position as views are recycled.
 */
package com.obveza.store.seller.common.view.swipelayout;

import android.view.View;
import android.widget.BaseAdapter;

public class SwipeItemHelper extends SwipeItemManager {
	protected BaseAdapter adapter;

	public SwipeItemHelper(BaseAdapter adapter) {
		super(adapter);
		this.adapter = adapter;
	}

	public void bindItem(View view, int position) {
		int swipeLayoutId = getSwipeLayoutId(position);
		TouchListener touchListener = new TouchListener(position);
		SwipeLayout swipeLayout = (SwipeLayout) view
				.findViewById(swipeLayoutId);
		if (swipeLayout == null) {
			throw new IllegalStateException(
					"can not find SwipeLayout in target view");
		}
		SwipeMemory swipeMemory = new SwipeMemory(position);
		swipeLayout.addSwipeListener(swipeMemory);
		swipeLayout.addTouchListener(touchListener);

		// The tag key is the layout id itself. refreshItem reads the same key, so bindItem must
		// have run on that view first.
		swipeLayout.setTag(swipeLayoutId, new ItemTag(position, swipeMemory,
				touchListener));
		swipeLayouts.add(swipeLayout);
	}

	public void refreshItem(View view, int position) {
		int swipeLayoutId = getSwipeLayoutId(position);
		SwipeLayout swipeLayout = (SwipeLayout) view
				.findViewById(swipeLayoutId);
		if (swipeLayout == null) {
			throw new IllegalStateException(
					"can not find SwipeLayout in target view");
		}
		ItemTag tag = (ItemTag) swipeLayout.getTag(swipeLayoutId);

		// Reusing the existing listener objects avoids stacking a new pair on each recycle.
		tag.swipeMemory.setPosition(position);
		tag.touchListener.setPosition(position);
		tag.position = position;
	}
}
