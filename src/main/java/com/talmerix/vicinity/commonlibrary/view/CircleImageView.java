/*
 * Clips the ImageView's drawing to a circle centred in the area inside the padding. On every draw,
 * onDraw rebuilds the path, narrows the canvas to it, lets ImageView draw, then restores the
 * canvas.
 */
package com.talmerix.vicinity.commonlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture clipped to a circle (the largest that fits its content
 * area), e.g. for user avatars.
 */
public class CircleImageView extends ImageView {

	/**
	 * Reused for every draw so onDraw allocates nothing; reset clears the previous circle first.
	 */
	private final Path clipPath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float width = getWidth() - getPaddingRight() - left;
		float height = getHeight() - getPaddingBottom() - top;
		clipPath.reset();
		// The radius is half the shorter side, so a 100 by 60 content area gets a circle of radius
		// 30 centred at (50, 30) plus the padding offsets.
		clipPath.addCircle(left + width / 2f, top + height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		// Restoring to the saved count drops the clip, so later drawing on the same canvas is not
		// cut to the circle.
		canvas.restoreToCount(save);
	}
}
