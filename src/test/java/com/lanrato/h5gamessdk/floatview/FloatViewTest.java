/*
 * Drives the SDK's floating ball on a plain Robolectric activity. Each test resets the static
 * state that the ball code shares, goes through the SDK's lifecycle calls, and checks what lands
 * in the activity's decor view. The tests cover the ball opening the user-centre web dialog with
 * the user's token, the vouchers tip popup, and the two switches that keep the ball hidden. They
 * also cover FloatingService moving the game's view into its own window and a tap bringing it
 * back. Screenshots of the ball and the user centre go to target/screenshots.
 */
package com.lanrato.h5gamessdk.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lanrato.h5gamessdk.Constant;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.model.User;
import com.lanrato.h5gamessdk.model.UserInformation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import testsupport.Screenshot;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatViewTest {
    private final SQGamesSDKImpl sdk = new SQGamesSDKImpl();
    private Activity game;
    private ViewGroup decor;

    @Before
    public void startGame() {
        // setup() takes the activity through create, start and resume, so its decor view exists
        // before the SDK's onCreate sees it.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        decor = (ViewGroup) game.getWindow().getDecorView();
        sdk.onCreate(game);
        // These statics outlive a test, so a tip count or dialog left by an earlier test would
        // change what this one sees.
        FloatView2.vouchersCount = 0;
        FloatViewManager.webviewDialog = null;
        FloatViewManager.getInstance().setCanShowFloat(true);
        User user = new User();
        // This token comes back as the query of the user-centre URL checked in the first test.
        user.setToken("tok-1");
        UserInformation.getInstance().setmUser(user);
    }

    @After
    public void endGame() {
        // Idling after onDestroy runs whatever the teardown posted to the main looper before the
        // next test starts.
        sdk.onDestroy(game);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The decor view's first child is the activity's own content, so the last child is taken as
     * the ball only when there are two or more; with one child, null comes back.
     */
    private View ball() {
        View last = decor.getChildAt(decor.getChildCount() - 1);
        return decor.getChildCount() > 1 ? last : null;
    }

    @Test
    public void ballShowsAfterResumeAndOpensTheUserCentre() throws Exception {
        sdk.onResume(game);
        idle();
        assertTrue(FloatViewManager.getInstance().getFloatView().isShowing());
        Screenshot.save(decor, "float_ball");

        ball().performClick();
        idle();
        assertTrue(FloatViewManager.webviewDialog.isShowing());
        android.webkit.WebView page = FloatViewManager.webviewDialog.findViewById(
                game.getResources().getIdentifier("webview_dialog", "id", game.getPackageName()));
        // The page loads the helper URL with the token from startGame appended, here ending in
        // ?token=tok-1.
        assertEquals(Constant.SDK_HELPER_URL + "?token=tok-1", shadowOf(page).getLastLoadedUrl());
        Screenshot.save(FloatViewManager.webviewDialog.getWindow().getDecorView(), "user_centre");

        FloatViewManager.webviewDialog.dismiss();
        sdk.onPause(game);
        idle();
        assertNull(ball());
        FloatViewManager.getInstance().destroyFloatView();
        idle();
        assertNull(FloatViewManager.getInstance().getFloatView());
    }

    @Test
    public void vouchersTipShowsBesideTheBallWhileAboveZero() {
        sdk.onResume(game);
        idle();
        FloatViewManager.getInstance().setTextTipVouchersCount(3);
        PopupWindow tips = shadowOf(game.getApplication()).getLatestPopupWindow();
        assertTrue(tips.isShowing());
        FloatViewManager.getInstance().setTextTipVouchersCount(0);
        assertFalse(tips.isShowing());
    }

    @Test
    public void noBallWhenLoggedOutOrSwitchedOff() {
        FloatViewManager.getInstance().setCanShowFloat(false);
        sdk.onResume(game);
        idle();
        assertNull(ball());
        FloatViewManager.getInstance().setCanShowFloat(true);
        UserInformation.getInstance().logout();
        sdk.onResume(game);
        idle();
        assertNull(ball());
    }

    @Test
    public void windowedGameMovesOutAndATapBringsItBack() {
        View gameView = decor.getChildAt(0);
        // Without overlay permission the service leaves the game's view in the decor view.
        Robolectric.buildService(FloatingService.class).create().startCommand(0, 1);
        assertSame(decor, gameView.getParent());

        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(FloatingService.class).create().startCommand(0, 2);
        assertSame(gameView, FloatingService.gameView);
        ViewGroup window = (ViewGroup) gameView.getParent();
        assertFalse(decor == window);

        long now = SystemClock.uptimeMillis();
        // A press and release 50 ms apart and one pixel off count as a tap on the window, which
        // puts the game view back into the decor view.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 40, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 41, 41, 0));
        assertSame(decor, gameView.getParent());
    }
}
