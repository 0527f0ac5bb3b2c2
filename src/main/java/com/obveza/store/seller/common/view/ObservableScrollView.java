/*
 * A ScrollView that reports every scroll position change to one optional listener.
 */
package com.obveza.store.seller.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 监听滑动位置的ScrollView
 */
public class ObservableScrollView extends ScrollView {

	public interface ObservableScrollListener {
		void onScrollChanged3(int l, int t, int oldl, int oldt);
	}

	/**
	 * Null until set; a new call to setScrollViewListener replaces the old listener.
	 */
	private ObservableScrollListener scrollListener = null;

	public ObservableScrollView(Context context) {
		super(context);

	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(ObservableScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// super runs first, so the new scroll position is already in effect when the listener is
		// called.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrollChanged3(l, t, oldl, oldt);
		}
	}

}
