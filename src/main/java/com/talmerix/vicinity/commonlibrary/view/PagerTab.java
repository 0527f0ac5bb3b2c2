/*
 * Keeps a row of equal-width TextView tabs in step with a ViewPager in both directions.
 * setViewPager builds the tabs from the adapter's page titles and hooks pagerListener onto the
 * pager. A tab click goes through setCurrentTab to the pager, and the pager's onPageSelected comes
 * back through selectTab. currentTab is the shared state that selectTab sets and onDraw reads to
 * paint the underline. Every pager event is also handed on to the listener given through
 * setOnPageChangeListener.
 */
package com.talmerix.vicinity.commonlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for a ViewPager: one tab per page with the page's title, the current page's tab
 * marked by its colour and a line beneath it. Tapping a tab turns the pager to that page, and the
 * pager's page changes move the mark and go on to the listener given here.
 */
public class PagerTab extends LinearLayout {

	private static final int SELECTED_COLOR = Color.parseColor("#0099ff");
	private static final int NORMAL_COLOR = Color.parseColor("#333333");

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private int currentTab;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;

	/**
	 * A single fixed listener object, so the same instance can be removed from the previous pager
	 * when another is set.
	 */
	private final ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// The tab is marked before the outside listener runs, so that listener already sees
			// the new tab.
			selectTab(position);
			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(state);
			}
		}
	};

	public PagerTab(Context context) {
		this(context, null);
	}

	public PagerTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// A LinearLayout skips onDraw unless this is cleared, and the underline is drawn there.
		setWillNotDraw(false);
		// 2 dp in pixels, truncated, e.g. 3 px at density 1.5.
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				context.getResources().getDisplayMetrics());
		indicatorPaint.setColor(SELECTED_COLOR);
	}

	/** Makes one tab for each of the pager's pages and follows the pager's page changes. */
	public void setViewPager(ViewPager viewPager) {
		if (this.viewPager != null) {
			// Detaching from the old pager stops its page changes from moving these tabs.
			this.viewPager.removeOnPageChangeListener(pagerListener);
		}
		this.viewPager = viewPager;
		viewPager.addOnPageChangeListener(pagerListener);
		// Clears all old tabs, so calling this again after the adapter changes rebuilds them.
		removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		// A pager with no adapter gets no tabs, and onDraw then draws no underline.
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentTab(position);
				}
			});
			// Width 0 with weight 1 shares the row equally, e.g. three tabs on 360 px get 120 px
			// each.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Marks the pager's current page at once rather than waiting for a page change.
		selectTab(viewPager.getCurrentItem());
	}

	/** Marks this tab as the current one. */
	public void selectTab(int position) {
		// Any int is stored; an index outside the tabs leaves every tab in the normal colour and
		// no underline is drawn.
		currentTab = position;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
		}
		// Requests a redraw so that onDraw moves the underline.
		invalidate();
	}

	/** Turns the pager to this page and marks its tab. */
	public void setCurrentTab(int position) {
		if (viewPager != null && viewPager.getCurrentItem() != position) {
			viewPager.setCurrentItem(position);
		}
		// Runs even with no pager set, so the tab is still marked.
		selectTab(position);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// Only one outside listener is kept; a new one replaces the old, and null stops the
		// forwarding.
		this.pageChangeListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Skips drawing when there are no tabs yet or the position is past the last tab.
		if (currentTab >= 0 && currentTab < getChildCount()) {
			View tab = getChildAt(currentTab);
			// The underline spans the tab's left and right edges across the bottom indicatorHeight
			// pixels of this view.
			canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(),
					indicatorPaint);
		}
	}
}
