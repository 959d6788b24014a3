/*
 * Drives the SDK's login activity the way a player would, against the test server from WithServer.
 * The game's activity calls sdk.login, and the test builds SDKLoginActivity from the intent that
 * call started; it then types, taps and runs the main looper. Results are read from toasts,
 * dialogs, the callback log in SdkAnswers.heard, the server's received requests, accounts and SMS
 * codes, and the stored UserInformation. startGame resets the static state that screens keep
 * between tests, and endGame destroys the SDK. Server replies arrive on background threads, so
 * every wait goes through Await.until and is then followed by idle, which runs the work those
 * threads posted to the main thread.
 */
package com.lanrato.h5gamessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.view.verifycationcodeview.VerificationCodeView;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.fragment.PhoneCodeFragment;
import com.lanrato.h5gamessdk.fragment.PhoneInitFragment;
import com.lanrato.gamessdk.modules.analysis.reporter.UCGISMReporter;
import com.lanrato.h5gamessdk.manager.AgreementManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.CountDownView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import testsupport.Await;
import testsupport.Screenshot;
import testsupport.SdkAnswers;
import testsupport.WithServer;

import standin.SdkServer;

/** The player's way through the SDK's login screens, opened by the SDK's login as the game calls it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginScreensTest extends WithServer {
    private SQGamesSDKImpl sdk;
    private ActivityController<SDKLoginActivity> screen;
    private SDKLoginActivity login;

    @Before
    public void startGame() {
        SdkAnswers.register();
        sdk = new SQGamesSDKImpl();
        sdk.onCreate(activity);
        // These are static and survive between tests in one JVM, so the last test's user,
        // agreement tick, phone fields and countdown flag are cleared here.
        UserInformation.getInstance().logout();
        AgreementManager.getInstance().setAgreementChecked(false);
        PhoneInitFragment.show_phone = "";
        PhoneCodeFragment.phoneNum = "";
        CountDownView.isSendCodeValid = true;
    }

    @After
    public void endGame() {
        // Every test creates the SDK in startGame, so it is destroyed here even when an assertion
        // failed.
        sdk.onDestroy(activity);
    }

    private void open() {
        sdk.login(activity);
        // login only starts an intent, which Robolectric does not launch, so the activity is built
        // from that intent and set up by hand.
        screen = Robolectric.buildActivity(SDKLoginActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        login = screen.get();
        // Runs the main looper so the first screen finishes its posted work before the test looks
        // at its views.
        idle();
    }

    /** The player closes the login screen, and it goes. */
    private void leave() {
        login.finish();
        // After finish, the controller takes the activity through pause, stop and destroy, in the
        // order the system would.
        screen.pause().stop().destroy();
    }

    /** The server keeps its reply to route until the returned latch is released. */
    private CountDownLatch hold(String route, String reply) {
        CountDownLatch release = new CountDownLatch(1);
        // The handler blocks the server's thread for up to 15 seconds until release, so the reply
        // can be sent after the screen is gone; after a timeout or an interrupt it replies anyway.
        server.on(route, request -> {
            try {
                release.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return reply;
        });
        return release;
    }

    /** The held reply comes once the screen has gone, and reaches the main thread without a fault. */
    private void leaveThenReply(String route, CountDownLatch held) throws Exception {
        // The request must reach the server before the screen goes; otherwise the call would never
        // be made and nothing late would be tested.
        Await.until(() -> server.received().stream().anyMatch(r -> r.route.equals(route)));
        leave();
        held.countDown();
        // Waits for AsyncTask's pool to have no active thread, taken as the sign that the held
        // reply has been handled.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        Await.until(() -> requests.getActiveCount() == 0);
        // The main looper then runs whatever was posted, against the destroyed screen.
        idle();
        // a fault in the answer is shown as a network error
        assertFalse(ShadowToast.showedToast("网络异常，请稍后重试"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <V extends View> V view(String id) {
        // Finds views by resource name through ResourceMan.getResourceId and returns them as
        // whatever type the caller expects.
        return login.findViewById(ResourceMan.getResourceId(login, id));
    }

    private void type(String id, String text) {
        EditText field = view(id);
        field.setText(text);
    }

    private void tap(String id) {
        view(id).performClick();
        idle();
    }

    private void shot(String name) throws Exception {
        Screenshot.save(login.getWindow().getDecorView(), name);
    }

    private void awaitLogin(String account) throws Exception {
        // Expects exactly one callback, the login success for this account; the screen must be
        // finishing and the stored user must hold the account.
        Await.until(() -> !SdkAnswers.heard.isEmpty());
        assertEquals(Collections.singletonList("2:onSuccess(0," + account + ")"), SdkAnswers.heard);
        assertTrue(login.isFinishing());
        assertEquals(account, UserInformation.getInstance().getmUser().getLogin_account());
    }

    private String awaitToast(String before) throws Exception {
        // Waits for a toast whose text differs from before, so an older toast is not taken for the
        // new one; passing an empty string accepts the first toast with any text.
        Await.until(() -> ShadowToast.getLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(before));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void newPlayerRegistersTheSuggestedAccount() throws Exception {
        open();
        // The suggested account comes from the server after open, so the field is polled until it
        // is filled.
        Await.until(() -> ((EditText) view("et_login")).length() > 0);
        String account = ((EditText) view("et_login")).getText().toString();
        String password = ((EditText) view("et_login_pwd")).getText().toString();
        // The value is the assertion message, so a failure shows what was suggested.
        assertTrue(account, account.matches("tgzh\\d{6}"));
        assertTrue(password, password.matches("tg\\d{6}"));
        shot("register");

        tap("btn_user_action");
        // Without the agreement tick, the tap is refused with a toast instead of sending a
        // registration.
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) view("ckb_user_agreement")).setChecked(true);
        tap("btn_user_action");

        awaitLogin(account);
        idle();
        // The dialog opened after login shows the password; it must match both the suggested one
        // and what the server stored.
        Dialog credentials = ShadowDialog.getLatestDialog();
        assertTrue(credentials.isShowing());
        TextView shownPassword = credentials.findViewById(ResourceMan.getResourceId(activity, "tv_password"));
        assertEquals(password, shownPassword.getText().toString());
        Screenshot.save(credentials.getWindow().getDecorView(), "account_image");
        assertEquals(password, server.accounts.get(account));

        // the channel's reporter (channel.cfg: UC, through the event agent) heard the registration
        assertTrue(SDKAppManager.getInstance().getReporter() instanceof UCGISMReporter);
        // After onDestroy the test waits for a tagent/collect request carrying ev_ac=register, so
        // the report must go out by then.
        sdk.onDestroy(activity);
        Await.until(() -> server.received().stream().anyMatch(r -> r.route.equals("tagent/collect")
                && r.body.contains("ev_ac=register")));
    }

    @Test
    public void accountIsCheckedOnLeavingTheField() throws Exception {
        // an account that no other test types, so no earlier screen's check answers for it
        server.accounts.put("taken2", "secret1");
        open();
        EditText field = view("et_login");
        field.setText("freshname");
        // Each check runs when the field loses focus; focusing it again before the next text lets
        // clearFocus start another check.
        field.clearFocus();
        assertEquals("账号可以使用", awaitToast(""));
        field.requestFocus();
        field.setText("taken2");
        field.clearFocus();
        // Each awaitToast passes the previous toast text, so a repeat of that text is not taken as
        // the new answer.
        assertEquals("账号已存在", awaitToast("账号可以使用"));
        field.requestFocus();
        field.setText("13812345678");
        field.clearFocus();
        // An 11-digit number typed as an account gets its own toast, separate from the free and
        // taken answers.
        assertEquals("您输入的是手机号，请切换至手机登录", awaitToast("账号已存在"));
    }

    @Test
    public void registrationChecksAndTheTakenAccount() throws Exception {
        server.accounts.put("taken1", "secret1");
        open();
        ((CheckBox) view("ckb_user_agreement")).setChecked(true);
        type("et_login", "");
        tap("btn_user_action");
        // An empty account is refused before any request is made.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type("et_login", "taken1");
        type("et_login_pwd", "");
        tap("btn_user_action");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type("et_login_pwd", "other22");
        tap("btn_user_action");
        // Only this third tap reaches the server; it answers that the account is taken, so the
        // screen stays open and no callback is heard.
        assertEquals("账号已存在", awaitToast("请输入密码"));
        assertFalse(login.isFinishing());
        assertEquals(Collections.emptyList(), SdkAnswers.heard);
    }

    @Test
    public void agreementDialogConfirmTicksTheBox() throws Exception {
        open();
        tap("tv_register_service");
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        // Switching the dialog's tab loads the agreement URL for index 2 into its WebView.
        agreement.findViewById(ResourceMan.getResourceId(login, "layout_agreement_switch_nav_index_zcxy")).performClick();
        assertEquals(AgreementManager.getInstance().getUserAgreementUrl(2),
                shadowOf((android.webkit.WebView) agreement.findViewById(ResourceMan.getResourceId(login, "webview_dialog"))).getLastLoadedUrl());
        Screenshot.save(agreement.getWindow().getDecorView(), "agreement");
        // Confirming closes the dialog and ticks both the screen's box and the shared agreement
        // state.
        agreement.findViewById(ResourceMan.getResourceId(login, "btn_ok")).performClick();
        assertFalse(agreement.isShowing());
        assertTrue(((CheckBox) view("ckb_user_agreement")).isChecked());
        assertTrue(AgreementManager.getInstance().isAgreementChecked());
    }

    @Test
    public void accountLoginThenAutoLoginNextTime() throws Exception {
        server.accounts.put("alice", "secret1");
        open();
        tap("tv_go_account_login");
        shot("account_login");
        type("et_login", "alice");
        type("et_login_pwd", "wrong");
        tap("btn_user_action");
        assertEquals("账号或密码错误", awaitToast(""));
        type("et_login_pwd", "secret1");
        tap("btn_user_action");
        awaitLogin("alice");

        SdkAnswers.heard.clear();
        open();
        // After a login, the next open shows the welcome screen with a space before the account.
        assertEquals(" alice", ((TextView) view("tv_welcome_user")).getText().toString());
        shot("welcome");
        // One second of looper time lets the welcome screen's delayed auto login fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitLogin("alice");
    }

    @Test
    public void welcomeSwitchAccountStopsTheAutoLogin() throws Exception {
        server.accounts.put("alice", "secret1");
        open();
        tap("tv_go_account_login");
        type("et_login", "alice");
        type("et_login_pwd", "secret1");
        tap("btn_user_action");
        awaitLogin("alice");

        SdkAnswers.heard.clear();
        open();
        tap("btn_switch_account");
        // Switching account within that second stops the auto login: after two seconds no
        // check_pst request has been made and no callback heard, and the account field holds the
        // last account.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("alice", ((EditText) view("et_login")).getText().toString());
        assertTrue(server.received().stream().noneMatch(r -> r.route.equals("api-login/check_pst")));
        assertEquals(Collections.emptyList(), SdkAnswers.heard);
    }

    @Test
    public void leavingBeforeTheRepliesShowsNoFault() throws Exception {
        // registration: the suggested account comes after the screen has gone
        CountDownLatch suggestion = hold("api-youke/get_account",
                SdkServer.reply(1, "ok", new JSONObject(Collections.singletonMap("account", "tgzh123456"))));
        open();
        leaveThenReply("api-youke/get_account", suggestion);

        // phone login: the login reply comes after the screen has gone
        open();
        tap("tv_go_back");
        tap("btn_go_phone_login");
        type("et_login_phone", "13812345678");
        tap("btn_user_action");
        // Half a second of looper time runs the delayed work after the tap before the test waits
        // for the SMS code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Await.until(() -> server.smsCodes.containsKey("13812345678"));
        JSONObject user = new JSONObject();
        user.put("uid", "7");
        user.put("login_account", "13812345678");
        user.put("token", "token7");
        CountDownLatch loggedIn = hold("api-phone_login/act_login", SdkServer.reply(1, "登录成功", user));
        ((VerificationCodeView) view("view_register_verify_code_vcview")).getEditText().setText(server.smsCodes.get("13812345678"));
        leaveThenReply("api-phone_login/act_login", loggedIn);
        // The success callback still reaches the game even though the screen had gone.
        assertTrue(SdkAnswers.heard.contains("2:onSuccess(0,13812345678)"));

        // welcome: the screen goes within the auto login's second
        open();
        assertEquals(" 13812345678", ((TextView) view("tv_welcome_user")).getText().toString());
        leave();
        // Leaving inside the auto login's delay means no check_pst request follows, even after two
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(server.received().stream().noneMatch(r -> r.route.equals("api-login/check_pst")));
    }

    @Test
    public void phoneCodeLoginAndPhonePasswordLogin() throws Exception {
        open();
        tap("tv_go_back");
        shot("main");
        tap("btn_go_phone_login");
        type("et_login_phone", "1381234567");
        tap("btn_user_action");
        // A ten-digit number is refused before any code is requested.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type("et_login_phone", "13812345678");
        // Shown grouped 3-4-4 with spaces, while the server keys the code by the bare digits.
        assertEquals("138 1234 5678", ((EditText) view("et_login_phone")).getText().toString());
        shot("phone_init");
        tap("btn_user_action");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Await.until(() -> server.smsCodes.containsKey("13812345678"));
        // The tips text masks the middle four digits.
        Await.until(() -> ((TextView) view("tv_phone_code_tips")).getText().toString().contains("138****5678"));
        // The countdown view stays disabled while the resend wait runs.
        assertFalse(view("count_down_view").isEnabled());
        shot("phone_code");

        tap("btn_user_action");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        VerificationCodeView code = view("view_register_verify_code_vcview");
        // Picks a code that surely differs from the one the server sent, so the wrong-code toast
        // is certain.
        code.getEditText().setText("000000".equals(server.smsCodes.get("13812345678")) ? "111111" : "000000");
        assertEquals("验证码错误", awaitToast("请输入验证码"));
        code.getEditText().setText(server.smsCodes.get("13812345678"));
        awaitLogin("13812345678");

        // Gives the phone number a password on the server for the second half of the test.
        server.accounts.put("13812345678", "phonepw1");
        SdkAnswers.heard.clear();
        UserInformation.getInstance().logout();
        open();
        tap("btn_switch_account");
        // the last login was by phone, so switch account opens phone login
        assertTrue(view("et_login_phone").isShown());
        tap("btn_user_action");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // From the phone screen, the password-login link opens the phone password field that is
        // filled next.
        tap("tv_go_phone_code_login");
        shot("phone_pwd");
        type("et_phone_pwd", "phonepw1");
        tap("btn_user_action");
        awaitLogin("13812345678");
    }
}
