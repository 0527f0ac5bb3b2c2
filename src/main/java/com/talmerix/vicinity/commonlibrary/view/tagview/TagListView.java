/*
 * Flows its children into wrapping lines. onMeasure walks the visible children to find the widest
 * line and the summed line heights. onLayout walks them again in the same order, placing each one
 * and wrapping by the same rule. The two passes must agree, or the children placed would not fit
 * the measured size. GONE children are skipped in both.
 */
package com.talmerix.vicinity.commonlibrary.view.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its tag views out left to right and starts a new line when the next tag does not fit.
 */
public class TagListView extends ViewGroup {

	/** Space between tags, in dp, across and between lines. */
	private static final float SPACING_DP = 8f;

	private final int spacing;

	public TagListView(Context context) {
		this(context, null);
	}

	public TagListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TagListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Rounded to the nearest pixel: 8 dp is 12 px at density 1.5 and 21 px at 2.625.
		spacing = (int) (SPACING_DP * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// An unspecified width never forces a wrap, since no line reaches Integer.MAX_VALUE less
		// the padding.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec);
		int lineLimit = maxWidth - getPaddingLeft() - getPaddingRight();

		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int totalHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Each child is measured against this view's specs less its padding, so one tag may
			// take the whole line.
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// The first tag on a line never wraps, so a tag wider than the line gets a line to
			// itself. Example: a limit of 300, spacing of 12, a line at 200 and a tag of 100 give
			// 312 > 300, so the tag starts a new line.
			if (lineWidth > 0 && lineWidth + spacing + w > lineLimit) {
				usedWidth = Math.max(usedWidth, lineWidth);
				// Adds the closed line's height plus one gap; the last line is added after the
				// loop with no gap below it.
				totalHeight += lineHeight + spacing;
				lineWidth = w;
				lineHeight = h;
			} else {
				lineWidth += (lineWidth > 0 ? spacing : 0) + w;
				lineHeight = Math.max(lineHeight, h);
			}
		}
		usedWidth = Math.max(usedWidth, lineWidth);
		totalHeight += lineHeight;

		// resolveSize lets an EXACTLY spec win and caps the content size under AT_MOST.
		int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Right edge of the usable line in this view's own coordinates; l and r are in the
		// parent's.
		int lineLimit = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Same wrap rule as onMeasure, since x already includes the gap after the previous
			// tag.
			if (x > getPaddingLeft() && x + w > lineLimit) {
				x = getPaddingLeft();
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			// The trailing gap after the last tag on a line has no effect, because x resets when
			// the next tag wraps.
			x += w + spacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
}
