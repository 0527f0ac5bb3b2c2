/*
 * Drives a verification-code button from an Android CountDownTimer. While ticking, it shows the
 * remaining whole seconds and disables the button; onFinish relabels it with the resend string and
 * enables it again. Nothing runs until the caller invokes start().
 */
package com.obveza.store.seller.common.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.talmerix.vicinity.app.R;

public class VerificationCountDownTimer extends CountDownTimer {

    private TextView verifyButton;
    /**
     * Set to the get-verification-code string at construction, but only the value assigned in
     * onFinish is ever shown.
     */
    private String buttonText;
    private Context context;

    public VerificationCountDownTimer(TextView verifyBtn, Context cxt, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.verifyButton = verifyBtn;
        this.context = cxt;
        buttonText = this.context.getString(R.string.get_verification_code);
    }

    @Override
    public void onFinish() {
        buttonText = this.context.getString(R.string.resend);
        verifyButton.setText(buttonText);
        verifyButton.setClickable(true);
        verifyButton.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division rounds the seconds down; for example, 59500 ms left shows 59.
        verifyButton.setText("重新获取(" + millisUntilFinished / 1000L + ")秒");
        verifyButton.setClickable(false);
        verifyButton.setEnabled(false);
    }
}
