/*
 * Puts a 48 dp ImageView straight into the activity window's decor view and keeps the pieces
 * around it in step. The showing flag blocks a second start and makes updateTips do nothing while
 * the ball is not shown. A main-looper Handler drives the dim timer: wakeUp restarts it and
 * stopWatchDog cancels it. The voucher count and the opened dialog live in static fields, so every
 * instance and FloatViewManager see the same values. hideView undoes startFloatView: it cancels
 * the timer, dismisses the tips and detaches the ball.
 */
package com.lanrato.h5gamessdk.floatview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.ScreenUtils;
import com.lanrato.h5gamessdk.Constant;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.SQWebviewDialog;

/**
 * The float ball: a view over the game's content at the screen's left edge. A tap opens the user
 * centre in FloatViewManager.webviewDialog; while vouchersCount is above 0 the tips show beside
 * it. Left alone for a few seconds, the ball dims (the watch dog).
 */
public class FloatView2 implements IFloat {
    /**
     * Static, so it is shared by every instance and survives hideView; a count set before
     * startFloatView still shows the tips once the ball is added.
     */
    public static int vouchersCount = 0;

    /**
     * Turned into pixels on each getFloatSize call, so the layout size and the left-half test in
     * isFloatLeftShow use the same value.
     */
    private static final int BALL_SIZE_DP = 48;
    private static final long DIM_DELAY_MS = 3000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private ImageView ball;
    private TextTipsView tipsView;
    private boolean showing;

    /**
     * Posted only by wakeUp; the ball stays at half alpha until the next tap calls wakeUp again.
     */
    private final Runnable dim = new Runnable() {
        @Override
        public void run() {
            if (ball != null) {
                ball.setAlpha(0.5f);
            }
        }
    };

    public FloatView2(Context context) {
        this.context = context;
    }

    @Override
    public void startFloatView(Activity activity) {
        // A start while already showing is ignored, so the ball is never added twice; after
        // hideView a fresh ImageView is built, possibly on another activity.
        if (showing) {
            return;
        }
        this.activity = activity;
        ball = new ImageView(activity);
        ball.setImageResource(ResourceMan.getDrawableId(activity, "sq_h5_sdk_floatview_icon"));
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wakeUp();
                openUserCenter();
            }
        });
        int size = getFloatSize();
        ((ViewGroup) activity.getWindow().getDecorView()).addView(ball, new FrameLayout.LayoutParams(size, size));
        // Only y is set here, leaving x at 0; for example, a screenHeight of 1920 puts the ball's
        // top at 640.
        ball.setY(FloatViewManager.screenHeight / 3f);
        showing = true;
        // showing must be true before updateTips runs, because updateTips returns early otherwise.
        wakeUp();
        updateTips();
    }

    private void wakeUp() {
        ball.setAlpha(1f);
        // Removing the pending dim before posting it again keeps a single timer, so repeated taps
        // dim the ball 3 s after the last tap.
        stopWatchDog();
        handler.postDelayed(dim, DIM_DELAY_MS);
    }

    private void openUserCenter() {
        Dialog open = getFloatDialog();
        // The dialog field is static and shared, so while any instance's user centre is showing, a
        // tap opens no second one.
        if (open != null && open.isShowing()) {
            return;
        }
        SQWebviewDialog dialog = new SQWebviewDialog(activity);
        FloatViewManager.webviewDialog = dialog;
        dialog.show();
        // The current user's token goes into the query string; this needs a logged-in user, since
        // getmUser() is used without a check.
        dialog.loadUrl(Constant.SDK_HELPER_URL + "?token=" + UserInformation.getInstance().getmUser().getToken());
    }

    private void updateTips() {
        if (!showing) {
            return;
        }
        // A count of 0 or below takes the else branch and dismisses the tips if they exist.
        if (vouchersCount > 0) {
            if (tipsView == null) {
                // Created once and then reused; later counts reach it through setVouchersCount.
                tipsView = new TextTipsView(activity, vouchersCount, this);
            }
            tipsView.setVouchersCount(vouchersCount);
            if (!tipsView.isShowing()) {
                tipsView.show(ball);
            }
        } else if (tipsView != null) {
            tipsView.dismiss();
        }
    }

    @Override
    public void hideView() {
        stopWatchDog();
        if (tipsView != null) {
            tipsView.dismiss();
        }
        // The parent check makes hideView harmless when the ball was never added or is already
        // removed.
        if (ball != null && ball.getParent() != null) {
            ((ViewGroup) ball.getParent()).removeView(ball);
        }
        showing = false;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void update(int x, int y, int width, int height) {
        // Width and height are not used; only the ball's position changes.
        if (ball != null) {
            ball.setX(x);
            ball.setY(y);
        }
    }

    @Override
    public void setTextTipVouchersCount(int vouchersCount) {
        FloatView2.vouchersCount = vouchersCount;
        updateTips();
    }

    @Override
    public void notifyUpdate() {
        // Shows a visible tip again with the ball; tips that are hidden stay hidden.
        if (tipsView != null && tipsView.isShowing()) {
            tipsView.dismiss();
            tipsView.show(ball);
        }
    }

    @Override
    public void stopWatchDog() {
        handler.removeCallbacks(dim);
    }

    public boolean isFloatLeftShow() {
        // Compares the ball's centre with the middle of the screen: a 144 px ball at x 400 has its
        // centre at 472, which is at most 540 on a 1080-wide screen, so it counts as left. With no
        // ball yet, the answer is left.
        return ball == null || ball.getX() + getFloatSize() / 2f <= FloatViewManager.screenWidth / 2f;
    }

    public int[] getFloatPosition() {
        // Gives {0, 0} before the first start; the float coordinates are truncated to int.
        return ball == null ? new int[]{0, 0} : new int[]{(int) ball.getX(), (int) ball.getY()};
    }

    public int getFloatSize() {
        return ScreenUtils.dip2px(context, BALL_SIZE_DP);
    }

    @Override
    public Dialog getFloatDialog() {
        return FloatViewManager.webviewDialog;
    }
}
