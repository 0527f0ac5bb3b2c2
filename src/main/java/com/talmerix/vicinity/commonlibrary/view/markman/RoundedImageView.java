/*
 * Clips the ImageView's drawing to a rounded rectangle covering the area inside the padding. The
 * path is rebuilt on each onDraw from the current size, with a corner radius fixed at
 * construction.
 */
package com.talmerix.vicinity.commonlibrary.view.markman;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture clipped to a rectangle with rounded corners.
 */
public class RoundedImageView extends ImageView {

	/** Corner radius in dp. */
	private static final float CORNER_RADIUS_DP = 6f;

	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();
	private float cornerRadius;

	public RoundedImageView(Context context) {
		super(context);
		init();
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// 6 dp times density, e.g. 12 px at density 2; it is not rounded, so fractional radii are
		// kept.
		cornerRadius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilt on each draw, so a change in size or padding takes effect with no extra hook.
		bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		clipPath.reset();
		clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		// Restoring removes the clip, so drawing after this view's onDraw is not cut to the
		// rounded shape.
		canvas.restoreToCount(save);
	}
}
