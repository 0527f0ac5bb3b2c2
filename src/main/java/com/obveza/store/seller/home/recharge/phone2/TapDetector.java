/*
 * Detects a quick tap on a view. ACTION_DOWN records the time and touch point, ACTION_UP records
 * them again, and checkTap fires OnTapListener when both the press time and the straight-line
 * distance between the two points are below maxDuration and maxDistance. Move events are not
 * tracked, so only the start and end points count.
 */
package com.obveza.store.seller.home.recharge.phone2;

import android.view.MotionEvent;
import android.view.View;

import java.math.BigDecimal;

/**
 * 检测快速点击事件对象
 */
public class TapDetector implements android.view.View.OnTouchListener {

	private int maxDuration;//点击最大时间
	private int maxDistance;//点击最大距离

	private long downTime;
	private long upTime;
	private float downX;
	private float downY;
	private float upX;
	private float upY;

	private OnTapListener listener;

	/** 
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			downTime = System.currentTimeMillis();
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			upTime = System.currentTimeMillis();
			upX = event.getX();
			upY = event.getY();
			checkTap();
			break;
		}

		// Returning false leaves the event unconsumed, so the view's own click and scroll handling
		// still runs.
		return false;
	}

	// 检测是否成功
	private void checkTap() {
		long duration = upTime - downTime;// 按压时间
		BigDecimal minusY = new BigDecimal(upY - downY);// 移动Y距离
		BigDecimal minusX = new BigDecimal(upX - downX);// 移动X距离
		// Euclidean distance between the down and up points: a move of 3 by 4 pixels gives 5.
		BigDecimal distance = new BigDecimal(Math.sqrt(minusY.pow(2).add(minusX.pow(2)).doubleValue()));
		// Both comparisons are strict, so a duration or distance equal to its limit does not count
		// as a tap.
		if (duration < maxDuration && distance.doubleValue() < maxDistance) {

			if (listener != null) {
				listener.onTap();
			}
		}
	}

	/**
	 * Description: 点击监听事件
	 */
	public interface OnTapListener {
		void onTap();
	}

}
