/*
 * Shows a per-second countdown of the time left to pay and disables itself once that time runs
 * out. setRemainTime parses the seconds and draws the first tick. A Handler created with the
 * button then calls refreshCountdown every second, and each tick that still has time left queues
 * the next one. Attaching to a window resumes ticking while seconds remain, and detaching drops
 * any queued tick.
 */
package com.obveza.store.seller.my.order.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import com.talmerix.vicinity.res.R;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;

import java.text.SimpleDateFormat;

/**
*@Description: 支付按钮
*@ClassName:			PayButton
*/
@SuppressLint("SimpleDateFormat")
public class PayButton extends Button {

	/**
	 * 剩余支付时长
	 */
	private long remainSeconds;

	/**
	 * 初始化剩余时长
	 */
	private String remainTime;

	/**
	 * The refresh right after parsing already subtracts one second. For example, "90" stores 90
	 * and the label at once shows 89 seconds, formatted as 01:29.
	 */
	public void setRemainTime(String remainTime) {
		this.remainTime = remainTime;
		remainSeconds = DecimalUtils.parseDecimal(this.remainTime).longValue();
		refreshCountdown();
	}

	/**
	 * 时间格式
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");

	public PayButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PayButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PayButton(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (remainSeconds > 0) {
			// Clearing first keeps at most one tick queued, so the countdown never advances twice
			// per second.
			timerHandler.removeMessages(0);
			timerHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The queued tick is dropped before the view leaves its window, so no refresh touches a
		// detached button.
		timerHandler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	private void refreshCountdown() {
		// Decrementing before the test means a stored value of 1 or less shows the expired label
		// at once and queues no tick.
		remainSeconds -= 1;
		if (remainSeconds > 0) {
			String time = timeFormat.format(remainSeconds * 1000);
			setText(CommonUtils.getFormattedString(getContext(),
					R.string.order_to_payment, new Object[]{time}));
			setEnabled(true);
			//如果在有效时间段内，将再次启动handler
			timerHandler.removeMessages(0);
			timerHandler.sendEmptyMessageDelayed(0, 1000);
		} else {
			setText(R.string.order_to_payment___);
			setEnabled(false);
		}
	}

	/** 倒计时的Handler **/
	private Handler timerHandler = new Handler() {

		// Each message runs one tick whatever its code, and this class only ever sends code 0.
		@Override
		public void handleMessage(Message msg) {
			refreshCountdown();
		}
	};
}
