/*
 * Extends RecyclerView to replace its own fling with a Scroller animation. onTouchEvent records
 * where the finger lifts, and the fling listener starts a 500 ms scroll from that y, to 0 or to
 * the view height depending on the fling direction. onDraw then advances the Scroller and scrolls
 * by the change since the previous frame.
 */
package com.obveza.store.seller.homepage.adapter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Scroller;

public class MyRecyclerView extends RecyclerView {
	Scroller scroller;
	int lastX;
	int lastY;

	public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyRecyclerView(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOnFlingListener(new FlingListener());
		scroller = new Scroller(context);
	}

	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
		if (scroller.computeScrollOffset()) {
			scroller.getCurrX();
			int y = scroller.getCurrY();
			// Scrolls only by the step since the previous frame, then stores the new y so the next
			// step starts from it.
			int dy = y - lastY;
			Log.i("MyRecyclerView", "dy=" + dy);
			scrollBy(0, dy);
			lastY = y;
		}
	}

	class FlingListener extends RecyclerView.OnFlingListener {

		@Override
		public boolean onFling(int velocityX, int velocityY) {
			Log.i("MyRecyclerView", "vY=" + velocityY);
			int dx = 0;
			int dy = 0;
			if (velocityY < 0) {
				dy = 0 - lastY;
			} else {
				dy = getHeight() - lastY;
			}
			// 最后一个参数为滚动的时间（毫秒）
			scroller.startScroll(0, lastY, dx, dy, 500);
			invalidate();
			// Returning true consumes the fling, so RecyclerView does not run its own.
			return true;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {

		switch (e.getAction()) {
		case MotionEvent.ACTION_UP:
			lastX = (int) e.getX();
			// Recorded before super.onTouchEvent runs, because the fling that super may raise on
			// ACTION_UP reads lastY.
			lastY = (int) e.getY();
			break;
		}

		return super.onTouchEvent(e);
	}
}
