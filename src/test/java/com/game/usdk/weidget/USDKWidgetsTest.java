/*
 * Tests the USDK dialogs on the activity inherited from WithServer, with a player registered and
 * logged in through the H5 SDK against the test server before each test. Each dialog is shown and
 * filled through its setters, then tapped through views looked up by resource name. The checks
 * cover whether it is showing, its listeners, its toasts and the requests the server received.
 * Native graphics mode lets shot save real screenshots of some dialogs. The main looper is idled
 * after taps so that work posted by the click handlers runs before the checks.
 */
package com.game.usdk.weidget;

import static com.game.usdk.weidget.GameUSDKRealNameDialog.CODE_REALNAME_CANCEL;
import static com.game.usdk.weidget.GameUSDKRealNameDialog.CODE_REALNAME_SUCCESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.model.UserInformation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.SdkServer;
import testsupport.Await;
import testsupport.Screenshot;
import testsupport.SdkAnswers;
import testsupport.WithServer;

/** The USDK's dialogs, shown on the game's activity once the player has logged in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class USDKWidgetsTest extends WithServer {
    /**
     * The ID number the success test expects to authenticate. The local checks derive an ID that
     * is too short and one that is too long from its length.
     */
    private static final String ID_CARD = "11010519491231002X";
    private final SQGamesSDKImpl sdk = new SQGamesSDKImpl();
    /**
     * Collects the codes that the real-name dialog passes to its dismiss listener, in order.
     */
    private final List<Integer> closed = new ArrayList<>();

    @Before
    public void logIn() throws Exception {
        SdkAnswers.register();
        sdk.onCreate(activity);
        // Logging out first means a login left over from an earlier test cannot satisfy the wait.
        // Registration then logs in asynchronously, so the setup waits for UserInformation to
        // report a login.
        UserInformation.getInstance().logout();
        LoginManager.getInstance().register(activity, "player8", null, null, null, "pw888888", new SDKCallback() {
            @Override
            public void onFinished(String info) {
            }

            @Override
            public void onFailure() {
            }
        });
        Await.until(() -> UserInformation.getInstance().isLogin());
    }

    @After
    public void endGame() {
        // Idling after onDestroy lets any work the SDK posts during teardown run before the next
        // test starts.
        sdk.onDestroy(activity);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <V extends View> V view(Dialog dialog, String id) {
        // Dialog layouts use ids resolved by name at runtime, so each view id is looked up through
        // ResourceMan against the activity.
        return dialog.findViewById(ResourceMan.getResourceId(activity, id));
    }

    private void tap(Dialog dialog, String id) {
        view(dialog, id).performClick();
        idle();
    }

    private static void shot(Dialog dialog, String name) throws Exception {
        // Idling first lets pending layout and content updates land before the decor view is
        // drawn.
        idle();
        Screenshot.save(dialog.getWindow().getDecorView(), name);
    }

    private GameUSDKRealNameDialog realName() {
        GameUSDKRealNameDialog dialog = new GameUSDKRealNameDialog(activity);
        dialog.setDismissListn(closed::add);
        dialog.show();
        dialog.setContent("根据国家规定，游戏用户需要进行实名认证");
        return dialog;
    }

    /**
     * Fills both fields and taps submit. The latest toast text is returned because that is how the
     * local checks report their verdict.
     */
    private String submit(Dialog dialog, String name, String idCard) {
        ((EditText) view(dialog, "et_realname_name")).setText(name);
        ((EditText) view(dialog, "et_realname_idcard")).setText(idCard);
        tap(dialog, "btn_realname");
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void realNameFormAuthenticatesAndClosesWithSuccess() throws Exception {
        GameUSDKRealNameDialog dialog = realName();
        shot(dialog, "usdk_realname");
        submit(dialog, "张三", ID_CARD);
        // Authentication goes to the server asynchronously, so the test waits for the dialog to
        // close.
        Await.until(() -> !dialog.isShowing());
        assertEquals(Collections.singletonList(CODE_REALNAME_SUCCESS), closed);
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        // The server records the submitted name and ID for the account, joined by a space.
        assertEquals("张三 " + ID_CARD, server.realNames.get("player8"));
    }

    @Test
    public void localChecksToastAndSendNothing() {
        GameUSDKRealNameDialog dialog = realName();
        // Each row holds a name, an ID and the expected toast. The rows cover an empty name, an
        // over-long name, an empty ID, an ID four characters short and an ID one character long.
        String[][] cases = {{"", ID_CARD, "请填写您的姓名"}, {"张三李四王五赵六钱", ID_CARD, "请填写您正确的姓名"},
                {"张三", "", "请填写您的身份证号码"}, {"张三", "11010519491231", "请检查身份证号码长度"},
                {"张三", ID_CARD + "0", "请检查身份证号码长度"}};
        for (String[] c : cases) {
            assertEquals(c[2], submit(dialog, c[0], c[1]));
        }
        idle();
        assertTrue(dialog.isShowing());
        // No real-name request may have reached the server after any of the rejected cases.
        for (SdkServer.Request request : server.received()) {
            assertFalse(request.route.equals("user-userinfo/act_real_name"));
        }
    }

    @Test
    public void refusalKeepsTheFormOpenAndTheCloseIconCancels() throws Exception {
        GameUSDKRealNameDialog dialog = realName();
        // This ID has the right length but the server refuses it. The dialog stays open, and the
        // listener is called only when the close icon is tapped, which reports cancel.
        submit(dialog, "张三", "110105194912310021");
        Await.until(() -> "身份证号码有误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertTrue(closed.isEmpty());
        tap(dialog, "img_dialog_close");
        assertFalse(dialog.isShowing());
        assertEquals(Collections.singletonList(CODE_REALNAME_CANCEL), closed);
    }

    @Test
    public void antiAddictionTipsCloseAndSwitchLogsOutAndTellsTheGame() throws Exception {
        final List<String> game = new ArrayList<>();
        GameUSDK.getInstance().setSwitchAccountListener(new GameULogoutListener() {
            @Override
            public void logoutSuccess() {
                game.add("switched");
            }

            @Override
            public void logoutFail(int code, String msg) {
            }
        });
        // A tips dialog whose OK view is left shown simply closes on OK, and the player stays
        // logged in.
        GameUSDKAntiAddictionDialog tips = new GameUSDKAntiAddictionDialog(activity);
        tips.show();
        tips.setTipsConform("今日还可游戏30分钟");
        tap(tips, "btn_ok");
        assertFalse(tips.isShowing());
        assertTrue(UserInformation.getInstance().isLogin());

        GameUSDKAntiAddictionDialog limit = new GameUSDKAntiAddictionDialog(activity);
        limit.show();
        limit.setTitle("防沉迷提示");
        limit.setContent("您今日的游戏时间已用完");
        limit.setDesc("请合理安排游戏时间");
        // With setShowOkView(false), the same button instead logs the player out and calls the
        // switch-account listener once.
        limit.setShowOkView(false);
        shot(limit, "usdk_anti_addiction");
        tap(limit, "btn_ok");
        assertFalse(limit.isShowing());
        assertFalse(UserInformation.getInstance().isLogin());
        assertEquals(Collections.singletonList("switched"), game);
    }

    @Test
    public void authTipsCloseByOkOrCloseIcon() throws Exception {
        // A one-element array lets the lambda increment the count.
        final int[] dismissed = {0};
        GameUSDKAuthTipsDialog dialog = new GameUSDKAuthTipsDialog(activity);
        dialog.setDismissListn(() -> dismissed[0]++);
        dialog.show();
        dialog.setTipsMsg("完成实名认证后即可领取礼包");
        shot(dialog, "usdk_auth_tips");
        tap(dialog, "btn_ok");
        assertFalse(dialog.isShowing());
        // The dialog can be shown again after closing. Closing through OK and through the close
        // icon each call the dismiss listener, for a total of two.
        dialog.show();
        tap(dialog, "img_dialog_close");
        assertFalse(dialog.isShowing());
        assertEquals(2, dismissed[0]);
    }

    @Test
    public void commonDialogButtonsRunTheCallersListeners() throws Exception {
        final List<String> taps = new ArrayList<>();
        GameUSDKCommonDialog dialog = new GameUSDKCommonDialog(activity);
        dialog.setDismissListn(() -> taps.add("closed"));
        dialog.show();
        dialog.setTitle("提示");
        dialog.setMessage("确定要退出游戏吗？");
        dialog.setButton1("取消", v -> taps.add("cancel"));
        dialog.setButton2("确定", v -> taps.add("ok"));
        shot(dialog, "usdk_common");
        // Both buttons run their listeners without closing the dialog. Only the close icon closes
        // it and fires dismiss, so the order recorded is cancel, ok, closed.
        tap(dialog, "btn_1");
        tap(dialog, "btn_2");
        assertTrue(dialog.isShowing());
        // An empty label hides the second button.
        dialog.setButton2("", null);
        assertEquals(View.GONE, view(dialog, "btn_2").getVisibility());
        tap(dialog, "img_dialog_close");
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("cancel", "ok", "closed"), taps);
    }

    private GameUSDKWebviewDialog webDialog() {
        GameUSDKWebviewDialog dialog = new GameUSDKWebviewDialog(activity);
        dialog.setTitle("用户协议");
        dialog.setBtnTitle("同意");
        dialog.setShowAgainTips("下次不再提示");
        dialog.show();
        // Loads the agreement page from the test server after showing. The tests read the URL back
        // through the web view's shadow.
        dialog.load(server.url() + "/agreement.html");
        return dialog;
    }

    private boolean dontShowAgain() {
        // Reads the flag that OK stores when the don't-show-again box is ticked.
        return DBUtil.getBoolean(activity, "db_usdk_game", "key_dont_show_agreement_again");
    }

    @Test
    public void webDialogOkClosesAndSavesTheDontShowAgainBox() throws Exception {
        GameUSDKWebviewDialog dialog = webDialog();
        shot(dialog, "usdk_webview");
        assertEquals("用户协议", ((TextView) view(dialog, "text_webview_title")).getText().toString());
        assertEquals("同意", ((TextView) view(dialog, "btn_ok")).getText().toString());
        assertEquals(server.url() + "/agreement.html", shadowOf((ProgressWebView) view(dialog, "webview_common")).getLastLoadedUrl());
        // Tapping the row around the checkbox ticks the box.
        tap(dialog, "layout_show_again_tips");
        assertTrue(((CheckBox) view(dialog, "checkbox_show_again")).isChecked());
        tap(dialog, "btn_ok");
        assertFalse(dialog.isShowing());
        assertTrue(dontShowAgain());
    }

    @Test
    public void webDialogBackWalksThePagesThenClosesUnticked() {
        GameUSDKWebviewDialog dialog = webDialog();
        ProgressWebView page = view(dialog, "webview_common");
        // Two history entries give one page to go back to. The first back press goes back in the
        // web view. The second closes the dialog and destroys the web view, and leaves the flag
        // unset because the box was never ticked.
        shadowOf(page).pushEntryToHistory(server.url() + "/agreement.html");
        shadowOf(page).pushEntryToHistory(server.url() + "/privacy.html");
        dialog.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertTrue(dialog.isShowing());
        dialog.onBackPressed();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(page).wasDestroyCalled());
        assertFalse(dontShowAgain());
    }

    @Test
    public void splashClosesItselfAfterItsTime() throws Exception {
        // A 3000 ms splash must still be showing at 2900 ms and gone once the looper has run to
        // 3100 ms.
        GameUSDKSplashView splash = new GameUSDKSplashView(activity, 3000);
        splash.setMsgs(new ArrayList<>(Arrays.asList("本游戏适合16岁以上玩家", "审批文号：示例")));
        splash.show();
        shot(splash, "usdk_splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(splash.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(splash.isShowing());
    }
}
