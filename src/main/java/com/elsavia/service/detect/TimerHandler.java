/*
 * Repeating timeout on the given Looper's thread that stops as soon as running is cleared.
 * Starting takes two steps outside this class: set running to true, then send message 1.
 */
package com.elsavia.service.detect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Session timeout: while running, message 1 calls back every interval ms.
 */
public class TimerHandler extends Handler {
    public interface TimerCallback {
        void onTimeout();
    }

    public volatile boolean running = false;
    public long interval = 30000;
    private final TimerCallback callback;

    public TimerHandler(Looper looper, TimerCallback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1 || !running) {
            return;
        }
        callback.onTimeout();
        // Checked again because the callback may itself stop the timer; without this, a stop
        // inside onTimeout would be undone by the repost.
        if (running) {
            sendEmptyMessageDelayed(1, interval);
        }
    }

    public void stopTimer() {
        running = false;
        removeMessages(1);
    }
}
