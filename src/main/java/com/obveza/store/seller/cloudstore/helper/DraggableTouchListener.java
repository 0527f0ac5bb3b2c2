/*
 * Lets the user drag a view inside its RelativeLayout parent by changing its bottom and right
 * margins, so the view stays anchored to the parent's bottom-right corner. View and parent sizes
 * are read on the first event. Movement counts as a drag only beyond the system touch slop from
 * the down point, and the margins are clamped to keep the view inside the parent. onTouch returns
 * true only on the up or cancel that ends a drag, so a plain tap is not consumed here.
 */
package com.obveza.store.seller.cloudstore.helper;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 点击拖动事件处理
 */
public class DraggableTouchListener implements View.OnTouchListener {
	private int lastX;
	private int lastY;
	private boolean pressed;
	private int downX;
	private int downY;
	private int viewWidth;
	private boolean moved;
	private int viewHeight;
	private int parentWidth;
	private int parentHeight;
	private RelativeLayout.LayoutParams layoutParams;
	private Activity activity;

	
	
	
	public DraggableTouchListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean dragged = false;
		// The sizes are cached once both view sizes are positive; while the view still measures
		// zero, all four sizes are read again on each event.
		if(viewWidth<=0||viewHeight<=0){
			viewWidth = v.getMeasuredWidth();
			viewHeight = v.getMeasuredHeight();
			View parent = (View) v.getParent();
			parentWidth = parent.getMeasuredWidth();
			parentHeight = parent.getMeasuredHeight();
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			downX = (int) event.getRawX();
			downY = (int) event.getRawY();
			moved = false;
			pressed = true;
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) event.getRawX() - lastX;
			int dy = (int) event.getRawY() - lastY;
			// 相对按下位置的移动距离，超过触摸阈值才视为拖动
			int distance2 = Math.abs((int) event.getRawX() - downX);
			int distance3 = Math.abs((int) event.getRawY() - downY);
			// Distance is measured from the down point, not the last point, so if the finger
			// drifts back inside the slop, moved turns false again and the following up returns
			// false.
			if (distance2 > ViewConfiguration.get(activity).getScaledTouchSlop()
					|| distance3 > ViewConfiguration.get(activity).getScaledTouchSlop()) {
				moved = true;
			} else {
				moved = false;
			}
			if (moved) {
				layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();

				// A finger moving up gives a negative dy and a larger margin: bottomMargin 100
				// with dy -20 becomes 120, then clamped to the range 0 to parentHeight -
				// viewHeight.
				int left = layoutParams.bottomMargin - dy;
				int right = layoutParams.rightMargin - dx;

				if (left < 0) {
					left = 0;
				} else if (left > parentHeight - viewHeight) {
					left = parentHeight - viewHeight;
				}
				if (right < 0) {
					right = 0;
				} else if (right > parentWidth - viewWidth) {
					right = parentWidth - viewWidth;
				}

				layoutParams.bottomMargin = left;
				layoutParams.rightMargin = right;
				v.setLayoutParams(layoutParams);
				v.layout(parentWidth - right - viewWidth, parentHeight - left - viewHeight, parentWidth - right, parentHeight - left);
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
			}
			pressed = true;

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pressed = false;
			if (moved) {
				dragged = true;
			}
			break;
		}
		return dragged;
	}

	public boolean isPressed() {
		return pressed;
	}

}
