/*
 * Builds one child row per adapter item into a vertical LinearLayout. setAdapter registers a data
 * observer, and every data change, adapter swap or new click listener calls bindRows. bindRows
 * throws away all rows and asks the adapter for fresh ones. A click reaches the listener with the
 * row's position and the adapter's item for it.
 */
package com.talmerix.vicinity.commonlibrary.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * A vertical list that lays out every row of its adapter at once (no scrolling, no recycling), so
 * that it shows in full inside a scrolling page. Rows are rebuilt when the adapter's data changes.
 */
public class CustomListView extends LinearLayout {

	public interface OnItemClickListener {
		void onItemClick(ViewGroup parent, View view, int position, Object item);
	}

	private Adapter adapter;
	private OnItemClickListener onItemClickListener;

	/**
	 * Both change and invalidation rebuild every row, since no view is kept per position.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			bindRows();
		}

		@Override
		public void onInvalidated() {
			bindRows();
		}
	};

	public CustomListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(Adapter adapter) {
		// Unregistering the old adapter stops its later changes from rebuilding this list after
		// the swap.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		bindRows();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
		// Existing rows hold click handlers made with the old listener, so the rows are rebuilt; a
		// null listener leaves them with no click handler.
		bindRows();
	}

	private void bindRows() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			// convertView is always null, so the adapter makes a new view for every row on every
			// rebuild.
			final View row = adapter.getView(i, null, this);
			if (onItemClickListener != null) {
				row.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The item is fetched from the adapter when the click happens, not when
						// the row was built.
						onItemClickListener.onItemClick(CustomListView.this, row, position,
								adapter.getItem(position));
					}
				});
			}
			// Rows without layout params fill the width and wrap their height; rows that bring
			// their own keep them.
			if (row.getLayoutParams() == null) {
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			} else {
				addView(row);
			}
		}
	}
}
