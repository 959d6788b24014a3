/*
 * Drives the game's SDK calls through UnityInterface's static methods and checks what the game
 * tells Unity, what the SDK server receives and what the player is shown. The server object holds
 * accounts and orders, takes canned replies through on, and records each request in received().
 * Login is driven on the real login activity: loginScreens builds it from the intent the game
 * started, accountLogin fills and submits it, and loggedIn chains the two and clears the log.
 * Results that arrive later are awaited either by idling the main looper or by polling with
 * Await.until.
 */
package com.dalrolor.dalrolor.newplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.dalrolor.dalrolor.UnityLog;
import com.dalrolor.dalrolor.getuihelper.GetUIHelper;
import com.dalrolor.dalrolor.sqwanhelper.SqwanHelper;
import com.dalrolor.dalrolor.unityactivity.WebViewActivity;
import com.dalrolor.dalrolor.util.BatteryReceiver;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.SQWebviewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.SdkServer;
import testsupport.Await;
import testsupport.WithGame;

/** The game's SDK calls, made as Unity makes them: UnityInterface's static methods on the running game. */
@RunWith(RobolectricTestRunner.class)
public class GameSdkCallsTest extends WithGame {
    /**
     * Role data for the report calls, with fields joined by "__". The fourth field, 阿紫, is the
     * role name each data report must carry.
     */
    private static final String ROLE = "s1__一区__r9__阿紫__12__3__500__天门__1700000000__1700003600__ext";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> unity() {
        return UnityLog.messages();
    }

    /** The login screens that SDKLogin opened, as the player sees them. */
    private SDKLoginActivity loginScreens() {
        // Idling first lets the game's queued launch happen. getNextStartedActivity then takes
        // that intent off the shadow's queue, so each call expects one new launch.
        idle();
        return Robolectric.buildActivity(SDKLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private void accountLogin(String account, String password) throws Exception {
        SDKLoginActivity login = loginScreens();
        login.findViewById(ResourceMan.getResourceId(login, "tv_go_account_login")).performClick();
        idle();
        ((EditText) login.findViewById(ResourceMan.getResourceId(login, "et_login"))).setText(account);
        ((EditText) login.findViewById(ResourceMan.getResourceId(login, "et_login_pwd"))).setText(password);
        login.findViewById(ResourceMan.getResourceId(login, "btn_user_action")).performClick();
        // Submitting is done only once the login activity finishes, so the helper polls for that
        // before returning.
        Await.until(login::isFinishing);
    }

    private void loggedIn() throws Exception {
        server.accounts.put("alice", "secret1");
        UnityInterface.SDKLogin();
        accountLogin("alice", "secret1");
        // Clearing after login means each test sees only messages from its own steps.
        ShadowLog.reset();
    }

    @Test
    public void startInitsTheSdkAndTheLifecycleReachesIt() {
        // the answer to GetUI's request at start is GetUI's alone
        game.onRequestPermissionsResult(GetUIHelper.REQUEST_PERMISSION, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The log was not reset, so launch plus this answer must send only the init status.
        assertEquals(Collections.singletonList("Game.OnReceiveSdkInitStatus(1)"), unity());
        assertEquals(1, UnityInterface.GetRYSDKInitStatus());
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                game.getWindow().getAttributes().layoutInDisplayCutoutMode);
        // Level 64 on a scale of 100 reads back as 64. After pause, a level of 10 is broadcast,
        // yet 64 remains, so battery changes are not taken while paused.
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 64)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        idle();
        assertEquals(64, UnityInterface.GetCurBattery());
        controller.pause();
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 10));
        idle();
        assertEquals(64, UnityInterface.GetCurBattery());
    }

    @Test
    public void initFailureIsTheStatusUnityReads() throws Exception {
        // A reply with code 0 to the package-info route makes init fail. The status becomes -1 in
        // SqwanHelper's static field, and Unity is told -1 once.
        server.on("app-pakageinfo", request -> SdkServer.reply(0, "游戏不存在", ""));
        ShadowLog.reset();
        UnityInterface.initRYSDK();
        Await.until(() -> SqwanHelper.SDK_INIT_STATUS == -1);
        assertEquals(-1, UnityInterface.GetRYSDKInitStatus());
        assertEquals(Collections.singletonList("Game.OnReceiveSdkInitStatus(-1)"), unity());
    }

    @Test
    public void loginGivesUnityTheUserAndClosingCancels() throws Exception {
        server.accounts.put("alice", "secret1");
        ShadowLog.reset();
        UnityInterface.SDKLogin();
        accountLogin("alice", "secret1");
        String login = unity().get(0);
        assertTrue(login, login.startsWith("Game.OnReceiveLoginData({"));
        // Cutting from the first '{' to one character before the end drops the closing
        // parenthesis, leaving the JSON object for fastjson.
        assertEquals("alice", JSON.parseObject(login.substring(login.indexOf('{'), login.length() - 1)).getString("login_account"));
        assertEquals(UserInformation.getInstance().getmUser().getUid(), UnityInterface.getSdkId());
        assertEquals("alice", UnityInterface.getSdkUser());

        ShadowLog.reset();
        // Logging in a second time shows the screens again. Switching account and then closing
        // with iv_close sends Unity only the cancel message.
        UnityInterface.SDKLogin();
        SDKLoginActivity screens = loginScreens();
        screens.findViewById(ResourceMan.getResourceId(screens, "btn_switch_account")).performClick();
        idle();
        screens.findViewById(ResourceMan.getResourceId(screens, "iv_close")).performClick();
        assertEquals(Collections.singletonList("Game.OnReceiveCancelLogin()"), unity());
    }

    @Test
    public void changeAccountAndLogoutConfirmOrCancel() throws Exception {
        loggedIn();
        server.accounts.put("bob", "secret2");
        UnityInterface.SDKChangeAccount();
        SDKLoginActivity screens = loginScreens();
        screens.findViewById(ResourceMan.getResourceId(screens, "btn_switch_account")).performClick();
        idle();
        ((EditText) screens.findViewById(ResourceMan.getResourceId(screens, "et_login"))).setText("bob");
        ((EditText) screens.findViewById(ResourceMan.getResourceId(screens, "et_login_pwd"))).setText("secret2");
        screens.findViewById(ResourceMan.getResourceId(screens, "btn_user_action")).performClick();
        Await.until(() -> !unity().isEmpty());
        // SDKChangeAccount reuses the login screens, and logging in as bob is reported as a change
        // of account carrying bob's data.
        assertTrue(unity().get(0), unity().get(0).startsWith("Game.OnReceiveChangeAccount({") && unity().get(0).contains("bob"));

        ShadowLog.reset();
        // Logout asks first. The negative button keeps the user logged in and sends nothing; only
        // the positive button logs out and reaches Unity.
        UnityInterface.SDKLogout();
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(UserInformation.getInstance().isLogin());
        UnityInterface.SDKLogout();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(UserInformation.getInstance().isLogin());
        assertEquals(Collections.singletonList("Game.OnReceiveSwitchAccount()"), unity());
    }

    private void payAndClosePage(boolean paid) throws Exception {
        ShadowLog.reset();
        // The pay string has thirteen fields joined by "__", and the first, cp1, is sent as
        // cp_order_id.
        UnityInterface.SDKPay("cp1__p6__月卡__30天__30__10__元宝__s1__一区__r9__阿紫__12__ext");
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof SQWebviewDialog);
        Dialog payPage = ShadowDialog.getLatestDialog();
        // reduce((a, b) -> b) keeps the last create_order request, so on a second call this checks
        // the order just made.
        String cpOrderId = server.received().stream().filter(r -> r.route.equals("h5sdk/create_order"))
                .reduce((a, b) -> b).get().params.get("cp_order_id");
        assertEquals("cp1", cpOrderId);
        // Orders are marked paid before the page closes, and closing the page is what makes the
        // game report the order's state to Unity.
        if (paid) {
            server.orders.keySet().forEach(server::markPaid);
        }
        payPage.dismiss();
        Await.until(() -> !unity().isEmpty());
    }

    @Test
    public void payShowsThePageAndUnityGetsTheOrderState() throws Exception {
        loggedIn();
        payAndClosePage(false);
        assertTrue(unity().get(0), unity().get(0).startsWith("Game.OnPayResult({\"result\":0"));
        // Without this reset, the first page would still be the latest dialog and would satisfy
        // the next wait at once.
        ShadowDialog.reset();
        payAndClosePage(true);
        assertTrue(unity().get(0), unity().get(0).startsWith("Game.OnPayResult({\"result\":1,\"order_id\":\"SQ"));
        // money, roleId and extData are the fifth, tenth and last pay fields of the first order,
        // and uid is the logged-in user's.
        SdkServer.Request order = server.received().stream().filter(r -> r.route.equals("h5sdk/create_order")).findFirst().get();
        assertEquals(Arrays.asList("30", "r9", "ext", UserInformation.getInstance().getmUser().getUid()),
                Arrays.asList(order.param("money"), order.param("roleId"), order.param("extData"), order.param("uid")));
    }

    @Test
    public void payWithTooFewFieldsFailsOnTheUiThreadAndSendsNothing() {
        // With three fields the call fails only when the UI thread runs, so the looper is idled
        // inside assertThrows, and no order request goes out.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> {
            UnityInterface.SDKPay("cp1__p6__月卡");
            idle();
        });
        assertTrue(server.received().stream().noneMatch(r -> r.route.equals("h5sdk/create_order")));
    }

    @Test
    public void roleReportsReachTheServerAndTheReporter() throws Exception {
        loggedIn();
        UnityInterface.SetGameUGameData(ROLE);
        UnityInterface.ReportSelectServer(ROLE);
        UnityInterface.ReportCreateRole(ROLE);
        UnityInterface.ReportEnterGame(ROLE);
        UnityInterface.ReportRoleUpdate(ROLE);
        idle();
        // Three of the five calls send data reports. The reporter's collect request with the role
        // and upgrade events is awaited only after the activity is paused, stopped and destroyed.
        Await.until(() -> server.received().stream().filter(r -> r.route.startsWith("h5-push/")).count() == 3);
        controller.pause().stop().destroy();
        Await.until(() -> server.received().stream().anyMatch(r -> r.route.equals("tagent/collect")
                && r.body.contains("ev_ac=role") && r.body.contains("ev_ac=upgrade")));
        // the level-up has no data report of its own: it reaches the reporter only
        List<String> types = new ArrayList<>();
        server.received().stream().filter(r -> r.route.startsWith("h5-push/")).forEach(r -> {
            types.add(r.param("dataType"));
            assertEquals("阿紫", r.param("roleName"));
        });
        // Sorting makes the comparison independent of arrival order.
        types.sort(null);
        assertEquals(Arrays.asList("1001", "1002", "1003"), types);
    }

    @Test
    public void showExitConfirmsThenExits() {
        UnityInterface.ShowExit();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
        // Robolectric's process shadow records the kill, so the test process survives it.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void webPagesOpenInTheWebViewActivityAndTheSdkDialog() {
        // openWebView hands the URL to WebViewActivity through its static url field and starts
        // that activity. showSQWebDialog instead shows a dialog whose webview_dialog view loads
        // the URL.
        UnityInterface.openWebView("http://127.0.0.1/news.html");
        idle();
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/news.html", WebViewActivity.url);

        UnityInterface.showSQWebDialog("http://127.0.0.1/gift.html");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View web = dialog.findViewById(ResourceMan.getResourceId(game, "webview_dialog"));
        assertEquals("http://127.0.0.1/gift.html", shadowOf((android.webkit.WebView) web).getLastLoadedUrl());
    }
}
