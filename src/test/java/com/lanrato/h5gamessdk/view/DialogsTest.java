/*
 * Each test builds one of the SDK's dialogs on a plain activity and taps its buttons through views
 * found by resource name. It then checks visibility, labels, and the order of callbacks written to
 * the heard list or to SdkAnswers.heard. startGame resets the SDK's callback registry with the
 * recorder and sets a user. Some steps also save screenshots under target/screenshots.
 */
package com.lanrato.h5gamessdk.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.ResourceMan;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Screenshot;
import testsupport.SdkAnswers;
import wendu.dsbridge.DWebView;

/** The SDK's dialogs as the SDK opens them over the game, each button as the player taps it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogsTest {
    private final SQGamesSDKImpl sdk = new SQGamesSDKImpl();
    /**
     * Dialog listeners append here in the order they fire, so the assertions check order as well
     * as count.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears the recorder and replaces the callback registry, so answers from an earlier test
        // never reach this one.
        SdkAnswers.register();
        sdk.onCreate(game);
        // Sets a user, so the anti-addiction test starts logged in; its force-limit button then
        // ends the login.
        UserInformation.getInstance().setmUser(new User());
    }

    @After
    public void endGame() {
        sdk.onDestroy(game);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The id name is turned into a resource id through the dialog's context; V is inferred from
     * the assignment, so a view of another type fails there with a ClassCastException.
     */
    private static <V extends View> V find(Dialog dialog, String id) {
        return dialog.findViewById(ResourceMan.getResourceId(dialog.getContext(), id));
    }

    private static void shot(Dialog dialog, String name) throws Exception {
        // Idling first lets posted layout and show work finish, so the picture is of the laid-out
        // dialog.
        idle();
        Screenshot.save(dialog.getWindow().getDecorView(), name);
    }

    /**
     * Every dialog built here appends "dismiss" when dismissed, which the count of three at the
     * end of the anti-addiction test relies on.
     */
    private SQAntiAddictionDialog antiAddiction(int state) {
        SQAntiAddictionDialog dialog = new SQAntiAddictionDialog(game);
        dialog.setDismissListn(() -> heard.add("dismiss"));
        dialog.setTitle("防沉迷提醒");
        dialog.setContent("您今日游戏时间已达上限");
        dialog.setDesc("请合理安排游戏时间");
        dialog.setState(state);
        dialog.show();
        return dialog;
    }

    @Test
    public void antiAddictionStatesAndItsSwitchAccountLogout() throws Exception {
        SQAntiAddictionDialog tips = antiAddiction(SQAntiAddictionDialog.CODE_ANTIADDICTION_STATE_TIPS);
        // In the tips state the title is only made invisible, keeping its space, while the content
        // is removed from layout.
        assertEquals(View.INVISIBLE, find(tips, "text_addiction_title").getVisibility());
        assertEquals(View.GONE, find(tips, "text_addiction_content").getVisibility());
        Button ok = find(tips, "btn_ok");
        assertEquals("我知道了", ok.getText().toString());
        ok.performClick();
        assertFalse(tips.isShowing());

        SQAntiAddictionDialog once = antiAddiction(SQAntiAddictionDialog.CODE_ANTIADDICTION_STATE_LOGIN_ONCE);
        assertEquals(View.VISIBLE, find(once, "text_addiction_content").getVisibility());
        shot(once, "anti_addiction");
        find(once, "btn_ok").performClick();
        // In the once-a-login state the button only closes the dialog; the user stays logged in.
        assertTrue(UserInformation.getInstance().isLogin());

        SQAntiAddictionDialog force = antiAddiction(SQAntiAddictionDialog.CODE_ANTIADDICTION_STATE_FORCE_LIMIT);
        Button switchAccount = find(force, "btn_ok");
        assertEquals("切换帐号", switchAccount.getText().toString());
        // In the force-limit state the button closes the dialog and logs the user out, and the SDK
        // answers the game once, on callback id 6, with code 0 and no login_account.
        switchAccount.performClick();
        assertFalse(force.isShowing());
        assertFalse(UserInformation.getInstance().isLogin());
        assertEquals(Arrays.asList("6:onSuccess(0,null)"), SdkAnswers.heard);
        assertEquals(Arrays.asList("dismiss", "dismiss", "dismiss"), heard);
    }

    @Test
    public void noticeAndGiftTipsButtons() throws Exception {
        SQNoticeDialog notice = new SQNoticeDialog(game);
        notice.show();
        notice.setNoticeMsg("今晚22点停服维护");
        assertEquals("今晚22点停服维护", ((TextView) find(notice, "text_dialog_msg")).getText().toString());
        shot(notice, "notice");
        find(notice, "btn_ok").performClick();
        assertFalse(notice.isShowing());

        SQGiftTipsAuthDialog gift = new SQGiftTipsAuthDialog(game);
        gift.setDismissListn(new SQGiftTipsAuthDialog.DialogCallback() {
            @Override
            public void onCancel() {
                heard.add("cancel");
            }

            @Override
            public void onConform() {
                heard.add("confirm");
            }
        });
        gift.show();
        gift.setGiftAuthModel(false);
        shot(gift, "gift_tips");
        // The ok image calls onConform; the dialog is shown again before the close image is
        // tapped, which calls onCancel.
        find(gift, "img_dialog_ok").performClick();
        gift.show();
        find(gift, "img_dialog_close").performClick();
        assertEquals(Arrays.asList("confirm", "cancel"), heard);
    }

    @Test
    public void logoutConfirmAndSqDialog() throws Exception {
        LogoutDialog logout = new LogoutDialog(game, new LogoutDialog.Callback() {
            @Override
            public void onConfirm() {
                heard.add("logout confirm");
            }

            @Override
            public void onCancel() {
                heard.add("logout cancel");
            }
        });
        logout.show();
        // LogoutDialog shows an AlertDialog, taken here as the latest dialog. Its buttons are
        // reused after the second show, so that show must bring back the same AlertDialog.
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        shot(shown, "logout");
        // The negative button maps to onCancel and the positive button to onConfirm.
        shown.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        logout.show();
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        SQDialog exit = new SQDialog(game, () -> heard.add("sq confirm"));
        exit.setMsg("确定退出游戏吗？");
        exit.show();
        AlertDialog exitShown = (AlertDialog) ShadowDialog.getLatestDialog();
        exitShown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("logout cancel", "logout confirm", "sq confirm"), heard);
    }

    @Test
    public void forcedAgreementHasNoClose() {
        SQAgreementDialog agreement = new SQAgreementDialog(game);
        // With force set, the close image is removed from layout.
        agreement.setForce(true);
        agreement.show();
        assertEquals(View.GONE, find(agreement, "img_dialog_close").getVisibility());
    }

    @Test
    public void logoViewShowsTheConfiguredLogoAndHidesIt() {
        SQAntiAddictionDialog dialog = antiAddiction(SQAntiAddictionDialog.CODE_ANTIADDICTION_STATE_TIPS);
        LogoView logo = find(dialog, "iv_sdk_logo");
        assertEquals(View.VISIBLE, logo.getVisibility());
        // LogoView draws the logo with an ImageView held as its first child.
        ImageView image = (ImageView) logo.getChildAt(0);
        assertTrue(image.getDrawable() != null);
        // the layout's app:logoWidth="80dp" and app:logoHeight="24dp"
        float density = game.getResources().getDisplayMetrics().density;
        // The attribute sizes in dp become pixels as round(dp × density); at density 2 the width
        // is 160 and the height is 48.
        assertEquals(Math.round(80 * density), image.getLayoutParams().width);
        assertEquals(Math.round(24 * density), image.getLayoutParams().height);
        // shown again after a dismiss, the logo is still there
        idle();
        dialog.dismiss();
        idle();
        dialog.show();
        idle();
        assertTrue(image.getDrawable() != null);
        // LogoView turns GONE into INVISIBLE and drops its ImageView, so the space stays but
        // nothing is drawn.
        logo.setVisibility(View.GONE);
        assertEquals(View.INVISIBLE, logo.getVisibility());
        assertEquals(0, logo.getChildCount());

        // built in code, with no attributes
        Drawable drawable = new ColorDrawable(Color.RED);
        LogoView plain = new LogoView(game);
        // Without XML attributes, setLogo still creates the ImageView and puts the drawable in it.
        plain.setLogo(drawable);
        assertEquals(drawable, ((ImageView) plain.getChildAt(0)).getDrawable());
    }

    @Test
    public void pageFileInputAnsweredWithThePickedPhotoOrNull() throws Exception {
        DWebView page = new DWebView(game, null);
        ((ViewGroup) game.getWindow().getDecorView()).addView(page);
        final List<Object> answers = new ArrayList<>();
        // The callback records a list of the picked URIs, or the text "null" when the chooser
        // answers with null.
        ValueCallback<Uri[]> input = value -> answers.add(value == null ? "null" : Arrays.asList(value));

        // The page's WebChromeClient is called as a file input would call it, with null chooser
        // params; it answers by opening the image-select popup.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, input, null);
        PopupWindow select = shadowOf(game.getApplication()).getLatestPopupWindow();
        assertTrue(select.isShowing());
        idle();
        Screenshot.save(select.getContentView().getRootView(), "image_select");
        // a touch on the panel keeps it open
        select.getContentView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(select.isShowing());
        select.getContentView().findViewById(ResourceMan.getResourceId(game, "btn_pick_photo")).performClick();
        // Picking a photo starts an ACTION_GET_CONTENT activity for a result. Its request code is
        // passed back through sdk.onActivityResult, which hands the photo URI to the callback as a
        // one-item array.
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        sdk.onActivityResult(game, pick.requestCode, Activity.RESULT_OK, new Intent().setData(photo));

        shadowOf(page).getWebChromeClient().onShowFileChooser(page, input, null);
        select = shadowOf(game.getApplication()).getLatestPopupWindow();
        // Cancel closes the popup without starting an activity and answers the callback with null,
        // the second recorded answer.
        select.getContentView().findViewById(ResourceMan.getResourceId(game, "btn_cancel")).performClick();
        assertFalse(select.isShowing());
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertEquals(Arrays.asList(Arrays.asList(photo), "null"), answers);
    }
}
