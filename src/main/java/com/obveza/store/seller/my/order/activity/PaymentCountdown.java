/*
 * Runs the countdown for an order's payment window. startTimer replaces any running PaymentTimer.
 * Each tick formats the remaining time as minutes and seconds and hands it to the registered
 * TickListener. When time runs out, a non-cancelable dialog with only a confirm button is shown;
 * confirming broadcasts an order-count change and finishes the activity. Both callbacks check
 * activity.isFinishing() and cancel the timer instead once the activity is closing.
 */
package com.obveza.store.seller.my.order.activity;

import android.app.Activity;
import android.os.CountDownTimer;

import com.obveza.store.seller.my.order.broadcast.OrderBroadcastSender;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.widget.MessageDialog;
import com.talmerix.vicinity.res.R;

import java.text.SimpleDateFormat;

public class PaymentCountdown {
	private MessageDialog msgDialog;
	private PaymentTimer timer;
	private Activity activity;

	public PaymentCountdown(Activity activity) {
		super();
		this.activity = activity;
		String dialogPaymentOvertime = this.activity.getString(R.string.payment_overtime);
		// The dialog is built once with the overtime text and reused for every finish, so its
		// settings below apply to each showing.
		msgDialog = new MessageDialog(activity, "", dialogPaymentOvertime);
		msgDialog.setCancelable(false);
		msgDialog.setCancelHidden(true);
	}

	/**
	 * Formats a millisecond count as a time of day, so the minutes field wraps at 60: 90,000 ms
	 * gives "01:30", but 3,900,000 ms (65 minutes) gives "05:00".
	 */
	SimpleDateFormat sf = new SimpleDateFormat("mm:ss");

	/**
	 * m is the total duration and w the tick interval, both in milliseconds. Cancelling the old
	 * timer first keeps two timers from ticking into the same listener.
	 */
	public void startTimer(long m, long w) {
		if (timer != null) {
			timer.cancel();
		}
		timer = new PaymentTimer(m, w);
		timer.start();
	}

	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	class PaymentTimer extends CountDownTimer {
		public PaymentTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (!activity.isFinishing()) {
				// The confirm callback is set again on each finish, right before show, so it
				// always refers to the current activity.
				msgDialog.setButtonCallback(new MessageDialog.ButtonCallback() {

					@Override
					public void onConfirm() {
						OrderBroadcastSender.sendOrderCountChanged(activity);
						activity.finish();
					}

					@Override
					public void onCancel() {
					}
				});
				msgDialog.show();
			} else {
				cancel();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (!activity.isFinishing()) {
				// For 90,000 ms left, format is "01:30" and split gives "01" and "30", which fill
				// the order_payment_time string. The listener gets the raw millis, that text and
				// "01:30".
				String format = sf.format(millisUntilFinished);
				String[] split = format.split(":");
				String content = CommonUtils.getFormattedString(activity, R.string.order_payment_time,
						split[0], split[1]);
				if (listener != null) {
					listener.onTick2(millisUntilFinished, content, format);
				}
			} else {
				cancel();
			}
		}
	}

	public void setTickListener(TickListener l) {
		listener = l;
	}

	private TickListener listener;

	public interface TickListener {
		public void onTick2(long millisUntilFinished, String content, String time);
	}
}
