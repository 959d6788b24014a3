package com.lanrato.h5gamessdk.floatview;

import android.app.Activity;
import android.app.Dialog;

/** The float ball over the game, as FloatViewManager drives it. */
public interface IFloat {
    void startFloatView(Activity activity);

    void hideView();

    boolean isShowing();

    void update(int x, int y, int width, int height);

    void setTextTipVouchersCount(int vouchersCount);

    void notifyUpdate();

    /**
     * Cancels the pending dim; the ball keeps its current opacity until woken.
     */
    void stopWatchDog();

    /** The dialog the ball opened, null when none. */
    Dialog getFloatDialog();
}
