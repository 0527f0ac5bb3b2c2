/*
 * Shows a list of labels as a picker wheel. It gives ListView an adapter of CYCLE_COUNT rows,
 * where row p shows label p mod the label count, and starts near the middle so the wheel can
 * scroll far both ways. centerPosition is the shared state: showLabel sets it and scrolls there,
 * the scroll listener's updateCenter tracks the row nearest the middle, and settle slides that row
 * exactly to the middle once scrolling stops. getView and refreshColors colour that row apart, and
 * getSelection maps it back to a label index.
 */
package com.talmerix.vicinity.commonlibrary.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: shows an odd number of rows of its labels, the middle row is the selection, the
 * labels repeat endlessly in both directions, and after a scroll the wheel settles on a row.
 */
public class CycleWheelView extends ListView {

	/** Thrown when the wheel is given a size it cannot show (not odd, or below 3). */
	public static class CycleWheelViewException extends Exception {
		private static final long serialVersionUID = 1L;

		public CycleWheelViewException(String message) {
			super(message);
		}
	}

	/** Row count of the wheel's adapter when it cycles: far more than anyone scrolls. */
	private static final int CYCLE_COUNT = 100000;

	private static final int ITEM_HEIGHT_DP = 40;
	private static final int SELECTED_COLOR = Color.parseColor("#333333");
	private static final int NORMAL_COLOR = Color.parseColor("#999999");

	private final List<String> labels = new ArrayList<String>();
	private final WheelAdapter adapter = new WheelAdapter();
	/**
	 * Row height in pixels, fixed at construction; every row and the wheel's height are built from
	 * it.
	 */
	private final int itemHeight;
	/**
	 * Rows shown at once; setWheelSize keeps it odd and at least 3, so one row sits exactly in the
	 * middle.
	 */
	private int wheelSize = 5;
	/** Adapter position of the row in the middle of the wheel. */
	private int centerPosition;

	public CycleWheelView(Context context) {
		super(context);
		itemHeight = dpToPx(context, ITEM_HEIGHT_DP);
		init();
	}

	public CycleWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = dpToPx(context, ITEM_HEIGHT_DP);
		init();
	}

	public CycleWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		itemHeight = dpToPx(context, ITEM_HEIGHT_DP);
		init();
	}

	private static int dpToPx(Context context, int dp) {
		// The cast truncates, so 40 dp at density 1.33 gives 53 px rather than 53.2.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	private void init() {
		setVerticalScrollBarEnabled(false);
		setDivider(null);
		setDividerHeight(0);
		// With no dividers, rows sit exactly itemHeight apart, which onMeasure and settle rely on.
		setAdapter(adapter);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only once all motion, including a fling, has stopped does the wheel snap to a
				// row.
				if (scrollState == SCROLL_STATE_IDLE) {
					settle();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Runs on every scroll step, so the highlighted row follows the finger before the
				// wheel settles.
				updateCenter();
			}
		});
	}

	public void setLabels(List<String> labels) {
		// The labels are copied into this view's own list, so later edits to the caller's list do
		// not reach the wheel; null just empties it.
		this.labels.clear();
		if (labels != null) {
			this.labels.addAll(labels);
		}
		adapter.notifyDataSetChanged();
		// Every new label set starts with label 0 in the middle.
		showLabel(0);
	}

	public void setWheelSize(int wheelSize) throws CycleWheelViewException {
		if (wheelSize < 3 || wheelSize % 2 == 0) {
			throw new CycleWheelViewException("Wheel size must be an odd number of at least 3");
		}
		this.wheelSize = wheelSize;
		// The selected label is read before the size changes and shown again, because the top row
		// that centres it depends on wheelSize.
		int selection = getSelection();
		requestLayout();
		showLabel(selection);
	}

	/** The index in the labels of the row in the middle of the wheel. */
	public int getSelection() {
		// Example: with 3 labels and centerPosition 49999, 49999 % 3 = 1, so label 1 is selected.
		return labels.isEmpty() ? 0 : centerPosition % labels.size();
	}

	/** Scrolls the wheel so that the label at this index stands in the middle. */
	private void showLabel(int labelIndex) {
		if (labels.isEmpty()) {
			centerPosition = 0;
			return;
		}
		// The middle of the cycle, moved back to a label 0 row, plus the index.
		int base = CYCLE_COUNT / 2 - (CYCLE_COUNT / 2) % labels.size();
		// Example: 3 labels give base 50000 - 50000 % 3 = 49998, a label 0 row; labelIndex 1 then
		// puts centerPosition at 49999.
		centerPosition = base + labelIndex % labels.size();
		// The top row lies wheelSize / 2 rows above the centre, so wheelSize 5 and centre 49999
		// start the list at 49997.
		super.setSelection(centerPosition - wheelSize / 2);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's height spec is ignored, so the wheel is always exactly wheelSize rows tall,
		// e.g. 5 rows of 40 dp.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(itemHeight * wheelSize, MeasureSpec.EXACTLY));
	}

	/** Finds the row whose middle is nearest the wheel's middle. */
	private void updateCenter() {
		if (getChildCount() == 0) {
			return;
		}
		int middle = getHeight() / 2;
		int best = centerPosition;
		int bestDistance = Integer.MAX_VALUE;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Compares each visible row's midpoint with the wheel's midpoint; only a strictly
			// smaller distance wins, so of two equally near rows the upper one is kept.
			int distance = Math.abs((child.getTop() + child.getBottom()) / 2 - middle);
			if (distance < bestDistance) {
				bestDistance = distance;
				best = getFirstVisiblePosition() + i;
			}
		}
		if (best != centerPosition) {
			centerPosition = best;
			// Recolours only when the centre row actually changes, not on every scrolled pixel.
			refreshColors();
		}
	}

	/** After a scroll stops, brings the nearest row exactly to the middle. */
	private void settle() {
		updateCenter();
		int index = centerPosition - getFirstVisiblePosition();
		// The centre row may have left the attached children, and then nothing is scrolled.
		if (index < 0 || index >= getChildCount()) {
			return;
		}
		View child = getChildAt(index);
		// A positive offset means the row's midpoint is below the wheel's; for example, 12 px low
		// gives smoothScrollBy(12, 200), a 200 ms scroll.
		int offset = (child.getTop() + child.getBottom()) / 2 - getHeight() / 2;
		if (offset != 0) {
			smoothScrollBy(offset, 200);
		}
	}

	private void refreshColors() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof TextView) {
				((TextView) child).setTextColor(
						getFirstVisiblePosition() + i == centerPosition ? SELECTED_COLOR : NORMAL_COLOR);
			}
		}
	}

	private class WheelAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// No labels means no rows, so getItem's modulo never meets a zero count.
			return labels.isEmpty() ? 0 : CYCLE_COUNT;
		}

		@Override
		public Object getItem(int position) {
			return labels.get(position % labels.size());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views here are always TextViews made below, so the cast holds.
			TextView label = (TextView) convertView;
			if (label == null) {
				label = new TextView(parent.getContext());
				label.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
				label.setGravity(Gravity.CENTER);
				label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				label.setSingleLine(true);
			}
			label.setText((String) getItem(position));
			// The colour is chosen at bind time from centerPosition, so rows scrolled into view
			// arrive already marked.
			label.setTextColor(position == centerPosition ? SELECTED_COLOR : NORMAL_COLOR);
			return label;
		}
	}
}
