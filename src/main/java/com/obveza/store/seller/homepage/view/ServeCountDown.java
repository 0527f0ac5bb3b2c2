/*
 * Shows a countdown of whole seconds driven by a CountDownTimer that ticks once a second, and
 * switches to an ended or sold-out text. While detached from its window, a running timer is
 * cancelled and the detach time is noted. On reattach the countdown restarts with the seconds that
 * passed taken off. The remaining seconds and the running and resume flags carry this state
 * between calls.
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
 * 倒计时控件
 */
public class ServeCountDown extends LinearLayout {

    private View rootView;
    /**
     * 倒计时显示文本
     */
    private TextView countText;
    /**
     * 剩余秒数
     */
    private long remainSeconds;

    private long hours;

    private long minutes;

    private long seconds;
    /**
     * 时钟
     */
    private CountDownTimer timer;
    /**
     * 时钟是否在走
     */
    private boolean running;
    /**
     * 离开窗口时中断的倒计时，重新挂上时继续
     */
    private boolean resumeOnAttach;

    /**
     * Time of the last detach, in milliseconds since boot, from SystemClock.elapsedRealtime.
     */
    private long detachedAt;

    public ServeCountDown(Context context) {
        super(context);
        initView(context);
    }

    public ServeCountDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ServeCountDown(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.home_servestore_count_down, null);
        countText = (TextView) rootView.findViewById(R.id.count_time);

        addView(rootView);
    }

    private void setCountDown(long remainTime) {

        // 倒计时结束
        if (remainTime <= 0) {
            showEnded();
        } else {
            remainSeconds = remainTime;
            updateText();
        }

    }

    public void startCountDown(long remainSeconds) {

        this.remainSeconds = remainSeconds;
        // A new timer starts only when none exists. If one is already running, only the field
        // changes, and the next tick overwrites it.
        if (timer == null) {
            // 设置剩余时间
            setCountDown(this.remainSeconds);

            timer = new CountDownTimer(this.remainSeconds * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 59999 ms left shows as 59 seconds.
                    ServeCountDown.this.remainSeconds = millisUntilFinished / 1000;
                    updateText();
                }

                @Override
                public void onFinish() {
                    running = false;
                    showEnded();
                }
            };

            // 开始倒计时
            timer.start();
            running = true;
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            // For example, detached with 120 s left and reattached 45 s later, the countdown
            // restarts at 75.
            long elapsed = (SystemClock.elapsedRealtime() - detachedAt) / 1000;
            startCountDown(remainSeconds - elapsed);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (running && timer != null) {
            timer.cancel();
            // Clearing timer lets startCountDown build a fresh timer on reattach.
            timer = null;
            running = false;
            resumeOnAttach = true;
            detachedAt = SystemClock.elapsedRealtime();
        }
        super.onDetachedFromWindow();
    }

    private void updateText() {

        StringBuffer countText = new StringBuffer();
        // 小时数
        hours = remainSeconds / 60 / 60;
        // 分钟数
        minutes = remainSeconds / 60 % 60;
        // 剩余秒数
        seconds = remainSeconds % 60;

        if (hours > 0) {
            countText.append(String.format("%02d", hours)).append(":").append(String.format("%02d", minutes))
                    .append(":");
        } else if (minutes > 0) {
            countText.append(String.format("%02d", minutes)).append(":");
        }

        countText.append(String.format("%02d", seconds)).append("后结束");

        this.countText.setText(countText);
    }

    private void showEnded() {
        countText.setText(R.string.already_end);
    }

    public void showSoldOut() {
        // The cancelled timer stays assigned, so a later startCountDown call does not start
        // another one.
        if (timer != null) {
            timer.cancel();
        }
        running = false;
        // Prevents a reattach from restarting the countdown after the sold-out state.
        resumeOnAttach = false;

        countText.setText(R.string.already_sell_out);
    }

}
