/*
 * Wraps whatever adapter the grid is given in FooterAdapter. FooterAdapter lists the real items
 * first, pads their last row with invisible cells, and then gives each footer a whole row of its
 * own. Footers live in footerViews and can be added or removed at any time. Those calls, and any
 * change in the wrapped adapter, make FooterAdapter notify the grid. Each footer is handed out
 * inside a new FullWidthLayout, which measures to the grid's inner width so the footer spans the
 * row instead of one column.
 */
package com.obveza.store.seller.cloudstore.helper;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView that shows footer views below its items, each on a row of its own across the full
 * width of the grid.
 */
public class GridViewWithHeaderAndFooter extends GridView {

	/**
	 * Footers in display order; a footer's index is the footer row it fills.
	 */
	private final List<View> footerViews = new ArrayList<View>();

	/**
	 * Null until an adapter is set, and null again after setAdapter(null), in which case footer
	 * changes notify nothing.
	 */
	private FooterAdapter footerAdapter;

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adds a view below the items; it can be added before or after the adapter is set.
	 */
	public void addFooterView(View view) {
		footerViews.add(view);
		if (footerAdapter != null) {
			footerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Removes a footer view added before; returns whether it was there.
	 */
	public boolean removeFooterView(View view) {
		boolean removed = footerViews.remove(view);
		if (removed && footerAdapter != null) {
			footerAdapter.notifyDataSetChanged();
		}
		return removed;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		footerAdapter = adapter == null ? null : new FooterAdapter(adapter);
		super.setAdapter(footerAdapter);
	}

	private int columns() {
		int columns = getNumColumns();
		// A count of 0 or less becomes 1, so the row arithmetic in FooterAdapter never divides by
		// zero.
		return columns > 0 ? columns : 1;
	}

	/**
	 * The wrapped items, then empty cells that close their last row, then for each footer one cell
	 * holding the footer at the full grid width followed by empty cells that close its row.
	 */
	private class FooterAdapter extends BaseAdapter {

		private final ListAdapter adapter;

		FooterAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int itemRowsCount() {
			int count = adapter.getCount();
			int columns = columns();
			// Rounds the item count up to whole rows: 7 items in 3 columns give (7 + 2) / 3 * 3 =
			// 9 cells, and 0 items give 0.
			return (count + columns - 1) / columns * columns;
		}

		@Override
		public int getCount() {
			// With 7 items, 3 columns and 2 footers this is 9 + 2 * 3 = 15 cells.
			return itemRowsCount() + footerViews.size() * columns();
		}

		@Override
		public Object getItem(int position) {
			return position < adapter.getCount() ? adapter.getItem(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position < adapter.getCount() ? adapter.getItemId(position) : position;
		}

		@Override
		public boolean isEnabled(int position) {
			return position < adapter.getCount() && adapter.isEnabled(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// Padding cells and footer cells report ITEM_VIEW_TYPE_IGNORE, so the grid never
			// recycles them into the wrapped adapter's getView.
			return position < adapter.getCount() ? adapter.getItemViewType(position)
					: AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < adapter.getCount()) {
				return adapter.getView(position, convertView, parent);
			}
			// In the example above, positions 7 and 8 give a negative offset and become padding; 9
			// gives offset 0 (footer 0), 12 gives footer 1, and 10, 11, 13 and 14 are padding.
			int offset = position - itemRowsCount();
			if (offset >= 0 && offset % columns() == 0) {
				View footer = footerViews.get(offset / columns());
				// A view can have only one parent, and the holder from an earlier call may still
				// own this footer, so the footer is detached first.
				if (footer.getParent() != null) {
					((ViewGroup) footer.getParent()).removeView(footer);
				}
				FullWidthLayout holder = new FullWidthLayout(getContext());
				holder.addView(footer);
				return holder;
			}
			View empty = new View(getContext());
			empty.setVisibility(View.INVISIBLE);
			empty.setMinimumHeight(0);
			return empty;
		}
	}

	/**
	 * Holds a footer; it measures itself across the grid's whole inner width instead of one column.
	 */
	private class FullWidthLayout extends FrameLayout {

		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - getListPaddingLeft()
					- getListPaddingRight();
			// Before the grid has been measured the width is 0 or less, and the spec from the grid
			// is kept unchanged.
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
