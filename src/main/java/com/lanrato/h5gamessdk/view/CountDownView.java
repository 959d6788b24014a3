package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The resend button of the SMS code: disabled while it counts down from 60 seconds, then enabled
 * to send again. isSendCodeValid is shared, so a screen opened again during the count sends no
 * second code.
 */
public class CountDownView extends TextView {
    private static final int SECONDS = 60;

    public static boolean isSendCodeValid = true;

    private CountDownTimer timer;

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stops a count that is running, ready for a new one. */
    public void prepareCountDownTime() {
        // Call this before startCountDownTime whenever a count may be running. startCountDownTime
        // replaces timer without cancelling the old one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void startCountDownTime() {
        setEnabled(false);
        // Static, so every instance and screen sees this flag until onFinish sets it back.
        isSendCodeValid = false;
        setText(SECONDS + "秒后重发");
        timer = new CountDownTimer(SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so 58,200 ms left shows 59. The label never reads 0 before onFinish.
                setText((millisUntilFinished + 999) / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                isSendCodeValid = true;
                setEnabled(true);
                setText("重新获取");
            }
        };
        timer.start();
    }
}
