/*
 * Shows a flash-sale countdown as two-digit hours, minutes and seconds and switches to an "ended"
 * label when time runs out. setCountDown splits the seconds and builds an Android CountDownTimer
 * that is not yet running; start() records the end time on elapsedRealtime and runs it. Each
 * one-second tick decrements the fields by one with borrowing, and onFinish shows the ended state
 * and calls the listener. Detaching from the window cancels a running timer, and reattaching
 * recomputes the remaining time from the recorded end, so time spent off-screen still counts.
 */
package com.obveza.store.seller.homepage.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmerix.vicinity.res.R;

/**
 * 首页秒杀倒计时控件
 */
public class HomeCountDown extends LinearLayout {
	private View container;
	private TextView hourText;
	private TextView minuteText;
	private TextView secondText;
	private TextView semicolonFirst;
	private TextView semicolonSecond;
	private TextView flagText;
	private int hours;
	private int minutes;
	private int seconds;
	// 倒计时总秒数
	private int totalSeconds;

	// 倒计时结束监听器
	public CountDownListener finishListener;

	public HomeCountDown(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public HomeCountDown(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HomeCountDown(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// The layout is inflated without a parent and then added as a child of this view, so the
		// fields below point into it.
		container = LayoutInflater.from(context).inflate(R.layout.init_home_seckill_count_down, null);
		flagText = (TextView) container.findViewById(R.id.flag_tv);
		hourText = (TextView) container.findViewById(R.id.hour_tv);
		minuteText = (TextView) container.findViewById(R.id.minute_tv);
		secondText = (TextView) container.findViewById(R.id.second_tv);
		semicolonFirst = (TextView) container.findViewById(R.id.semicolon_01);
		semicolonSecond = (TextView) container.findViewById(R.id.semicolon_02);
		this.addView(container);
	}

	private CountDownTimer timer;
	private boolean running;
	private boolean pausedByDetach;
	private long endTime;
	
	/**
	 * 调用此方法，视剩余时长进入对应状态：
	 * <p> 大于0：显示"距离结束"+倒计时并创建计时器（需调用 start() 启动）
	 * <p> 等于0/负数：直接 showEnded()
	 * 
	 * @param time 传入所需倒计时的秒数
	 */
	public void setCountDown(int time) {
		if (time <= 0) {
			// 已结束，不启动计时器，直接切到终态
			showEnded();
		} else {
			showCounting();
			totalSeconds = time;
			// Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as 01:02:05.
			hours = totalSeconds / 3600;
			minutes = (totalSeconds % 3600) / 60;
			seconds = totalSeconds % 60;
			updateTexts();
			// Any previous timer is cancelled and replaced; the new one stays idle until start().
			if (timer != null) {
				timer.cancel();
			}
			running = false;
			long millisInFuture = totalSeconds * 1000L;
			timer = new CountDownTimer(millisInFuture, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// The display counts down through its own fields, one step per tick, rather
					// than from millisUntilFinished.
					tick();
					updateTexts();
				}

				@Override
				public void onFinish() {
					running = false;
					showEnded();
					notifyFinish();
				}
			};
		}
	}

	/**
	 * 启动计时器
	 */
	public void start() {
		if (timer != null) {
			// endTime assumes the full totalSeconds remain, so start() should follow setCountDown
			// directly.
			endTime = SystemClock.elapsedRealtime() + totalSeconds * 1000L;
			running = true;
			timer.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only a running timer is paused, so a countdown that was never started stays idle after
		// reattaching.
		if (timer != null && running) {
			timer.cancel();
			pausedByDetach = true;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (pausedByDetach) {
			pausedByDetach = false;
			long remaining = endTime - SystemClock.elapsedRealtime();
			if (remaining <= 0) {
				running = false;
				showEnded();
				notifyFinish();
			} else {
				// Remaining milliseconds round up to whole seconds: 2500 ms gives (2500+999)/1000
				// = 3, and the countdown is rebuilt and restarted from that value.
				setCountDown((int) ((remaining + 999) / 1000));
				start();
			}
		}
	}

	/**
	 * 自递减秒：秒=秒-1，到负时借位于分；分到负时借位于时；再到负归零
	 */
	private void tick() {
		// Example: 01:00:00 first makes seconds -1; with minutes at 0 the hour borrow gives
		// 00:59:59. At 00:00:00 seconds is clamped back to 0.
		seconds -= 1;
		if (seconds < 0 && minutes > 0) {
			minutes -= 1;
			seconds = 59;
		}
		if (seconds < 0 && minutes == 0 && hours > 0) {
			hours -= 1;
			minutes = 59;
			seconds = 59;
		} else if (seconds < 0 && minutes == 0 && hours == 0) {
			seconds = 0;
		}
	}

	/**
	 * 根据当前时分秒刷新三个数字文本
	 */
	private void updateTexts() {
		// Values under 10 get a leading zero; hours of 100 or more are shown with all their
		// digits.
		if (seconds < 10) {
			secondText.setText("0" + seconds);
		} else {
			secondText.setText(seconds + "");
		}
		if (minutes < 10) {
			minuteText.setText("0" + minutes);
		} else {
			minuteText.setText(minutes + "");
		}
		if (hours < 10) {
			hourText.setText("0" + hours);
		} else {
			hourText.setText(hours + "");
		}
	}

	/**
	 * 进入"已结束"终态
	 */
	private void showEnded() {
		flagText.setText(R.string.already_end);
		hourText.setVisibility(View.GONE);
		minuteText.setVisibility(View.GONE);
		secondText.setVisibility(View.GONE);
		semicolonFirst.setVisibility(View.GONE);
		semicolonSecond.setVisibility(View.GONE);
	}

	/**
	 * 进入"距离结束"中间态
	 */
	private void showCounting() {
		flagText.setText(R.string.time_to_end);
		hourText.setVisibility(View.VISIBLE);
		minuteText.setVisibility(View.VISIBLE);
		secondText.setVisibility(View.VISIBLE);
		semicolonFirst.setVisibility(View.VISIBLE);
		semicolonSecond.setVisibility(View.VISIBLE);
	}

	public interface CountDownListener {
		/**
		 * 倒数结束回调
		 */
		void onFinish2();
	}
	
	public void notifyFinish() {
		if (finishListener != null) {
			finishListener.onFinish2();
		}
	}
	
	/**
	 * Stores the listener that notifyFinish calls; with null, finishing calls nothing.
	 */
	public void setCallBack(CountDownListener listener) {
		this.finishListener = listener;
	}
}
