/*
 * Drives the game's device calls through UnityInterface's static methods on the activity that
 * WithGame launches, and checks each answer against state planted in Robolectric's shadows: build
 * fields, telephony, memory, connectivity, cameras, app-ops, settings and the clipboard. Helpers
 * either plant that state (network, canWrite) or replay system callbacks (answer, idle), and each
 * test then reads results back through UnityInterface or the activity. Messages the game sends to
 * Unity are read with UnityLog.messages(), and ShadowLog.reset() comes just before each step whose
 * messages are asserted, so earlier output is not counted.
 */
package com.dalrolor.dalrolor.newplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.WindowManager;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.android.id.impl.IdProviderImpl;
import com.dalrolor.dalrolor.UnityLog;
import com.dalrolor.dalrolor.getuihelper.GetUIHelper;
import com.dalrolor.dalrolor.myactivity.TextViewMeasure;
import com.dalrolor.dalrolor.util.GsmSignalStrListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.Collections;

import testsupport.Await;
import testsupport.WithGame;

/** The game's device calls, made as Unity makes them: UnityInterface's static methods on the running game. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCallsTest extends WithGame {
    /**
     * Overrides WithGame's hook to set the maker that Build reports and the OAID that GetOAID and
     * GetMSAInfo are later expected to return.
     */
    @Override
    protected void beforeLaunch() {
        ShadowBuild.setManufacturer("Xiaomi");
        IdProviderImpl.oaid = "mi-oaid-7";
    }

    /**
     * Runs every task queued on the main looper, so work the game posts to the UI thread, or a
     * sent broadcast, is done before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A ConnectivityManager TYPE_ constant gives a connected network of that type; any negative
     * value, as in network(-1) below, leaves no active network at all.
     */
    private void network(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(info);
    }

    /** The user's write-settings switch for this app. */
    private void canWrite(boolean allowed) {
        // Sets the WRITE_SETTINGS app-op for this process's uid and package to allowed or errored,
        // which is what IsHasWriteSettingsPermission and saveBrightness are checked against below.
        shadowOf((AppOpsManager) game.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), game.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    @Test
    public void deviceFactsComeFromThePlatform() throws Exception {
        assertEquals("1", UnityInterface.GetVersion());
        assertEquals("1.0", UnityInterface.GetVersionName());
        assertEquals(Build.VERSION.RELEASE, UnityInterface.GetOSVersion());
        assertEquals("Xiaomi", UnityInterface.GetPhoneMF());
        assertEquals(Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE, UnityInterface.GetPhoneMsg());
        assertEquals(Build.MODEL, JSON.parseObject(UnityInterface.GetDeviceInfo()).getString("model"));
        assertEquals(Build.BRAND, UnityInterface.GetPhoneBrand());
        assertEquals(Build.MODEL, UnityInterface.GetPhoneModel());
        assertEquals("android", UnityInterface.GetDevicePlatform());
        // With no device id planted in the telephony shadow, GetIMEI answers an empty string, not
        // null.
        assertEquals("", UnityInterface.GetIMEI());
        // below API 26 there is no getImei: the device id is read
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860001");
        int sdk = Build.VERSION.SDK_INT;
        // Forcing SDK_INT to 25 by reflection takes the older branch; restoring it in finally
        // keeps a failed assertion from leaving later tests on the wrong level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            assertEquals("860001", UnityInterface.GetIMEI());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertTrue(UnityInterface.GetMac().length() > 0);
        assertEquals("0", UnityInterface.getGid());
        String sdkId = UnityInterface.GetAndroidIDSDK();
        assertFalse(sdkId.isEmpty());
        // GetAndroidID returns the new setting at once, so it is not cached from an earlier read.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "aid-42");
        assertEquals("aid-42", UnityInterface.GetAndroidID());
        // the SDK's id is the one it first read, kept when the Android id changes
        assertEquals(sdkId, UnityInterface.GetAndroidIDSDK());

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Sizes are given in MB shifted left by 20 to make bytes. The calls answer in MB: the
        // threshold gives 256, and the used size is total minus free, 4096 - 1024 = 3072.
        memory.totalMem = 4096L << 20;
        memory.availMem = 1024L << 20;
        memory.threshold = 256L << 20;
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(256, UnityInterface.GetSubMemoryLine());
        assertEquals(3072, UnityInterface.GetCurUseMemorySize());
        assertTrue(UnityInterface.GetFreeDiskSpace() >= 0);

        // The OAID is not ready at once, so the test polls until it is non-empty before comparing
        // it with the value set in beforeLaunch.
        Await.until(() -> UnityInterface.GetOAID().length() > 0);
        assertEquals("mi-oaid-7", UnityInterface.GetOAID());
        assertEquals("mi-oaid-7", UnityInterface.GetMSAInfo());
    }

    @Test
    public void netTypeSignalAndTheChangeUnityHears() {
        // On Wi-Fi the signal is a level checked only to lie in 0 to 3. On mobile, GetSignalStr
        // passes on GsmSignalStrListener.CurSiganlStr unchanged, so planting 17 reads back 17.
        network(ConnectivityManager.TYPE_WIFI);
        assertEquals("WIFI", UnityInterface.GetCurrentNetType());
        assertTrue(UnityInterface.GetSignalStr() >= 0 && UnityInterface.GetSignalStr() <= 3);
        network(ConnectivityManager.TYPE_MOBILE);
        assertEquals("MOBILE", UnityInterface.GetCurrentNetType());
        GsmSignalStrListener.CurSiganlStr = 17;
        assertEquals(17, UnityInterface.GetSignalStr());

        // With no active network, the connectivity broadcast makes the game answer NONE and tell
        // Unity exactly once. idle is what lets the broadcast be delivered.
        network(-1);
        ShadowLog.reset();
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("NONE", UnityInterface.GetCurrentNetType());
        assertEquals(Collections.singletonList("Game.OnReceiveNetChange(NONE)"), UnityLog.messages());
    }

    @Test
    public void clipboardCopyThenRead() {
        // An empty clipboard reads as an empty string, and non-ASCII text survives the round trip.
        assertEquals("", UnityInterface.GetTextFromClipboard());
        UnityInterface.CopyTextToClipboard("邀请码 XY12");
        assertEquals("邀请码 XY12", UnityInterface.GetTextFromClipboard());
    }

    /** The player's answer to a permission request, as the system hands it to the activity. */
    private void answer(ShadowActivity.PermissionsRequest asked, int result) {
        // Names and results travel as extras under the platform's request-permissions keys, with
        // one result per call. Dispatching with the "@android:requestPermissions:" who string
        // routes the answer the way the platform does, so the activity's own permission handling
        // runs.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        ReflectionHelpers.callInstanceMethod(game, "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"), ClassParameter.from(int.class, asked.requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, data),
                ClassParameter.from(String.class, "permission answer"));
    }

    @Test
    public void cameraAndPermissionsAnswerThroughTheActivity() {
        CameraManager cameras = (CameraManager) game.getSystemService(Context.CAMERA_SERVICE);
        // IsCameraCanUse needs both a camera and the CAMERA permission. After the camera is added
        // the count is 1, but the call stays false until the grant.
        assertEquals(0, UnityInterface.GetCameraNum());
        assertFalse(UnityInterface.IsCameraCanUse());
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        assertEquals(1, UnityInterface.GetCameraNum());
        assertFalse(UnityInterface.IsCameraCanUse());
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(UnityInterface.IsHasSomePermission(Manifest.permission.CAMERA));
        assertTrue(UnityInterface.IsCameraCanUse());

        ShadowLog.reset();
        // Each request is read back from the shadow activity and answered at once. Unity hears a
        // granted camera as 1 and a denied microphone as 0, in call order.
        UnityInterface.RequestCameraPermission();
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        answer(asked, PackageManager.PERMISSION_GRANTED);
        UnityInterface.RequestRecordPermission();
        asked = shadowOf(game).getLastRequestedPermission();
        answer(asked, PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList("Game.OnReceiveCameraPermission(1)", "Game.OnReceiveAudioPermission(0)"), UnityLog.messages());
        assertEquals(GetUIHelper.REQUEST_RECORD_PERMISSION, asked.requestCode);
    }

    @Test
    public void brightnessOfTheWindowAndOfTheSystem() throws Exception {
        // 51 becomes 0.2 (51 / 255), 300 is capped at 1, and -1 sets BRIGHTNESS_OVERRIDE_NONE.
        // Each change is applied only after idle, so it is posted to the UI thread.
        UnityInterface.setBrightness(51);
        idle();
        assertEquals(0.2f, game.getWindow().getAttributes().screenBrightness, 1e-6);
        UnityInterface.setBrightness(300);
        idle();
        assertEquals(1f, game.getWindow().getAttributes().screenBrightness, 1e-6);
        UnityInterface.setBrightness(-1);
        idle();
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, game.getWindow().getAttributes().screenBrightness, 1e-6);

        // An unset mode counts as manual. Start writes mode 1 and stop writes mode 0, and
        // isAutoBrightness follows what was written.
        Settings.System.putString(game.getContentResolver(), "screen_brightness_mode", null);
        assertFalse(UnityInterface.isAutoBrightness());
        UnityInterface.startAutoBrightness();
        assertEquals(1, Settings.System.getInt(game.getContentResolver(), "screen_brightness_mode"));
        assertTrue(UnityInterface.isAutoBrightness());
        UnityInterface.stopAutoBrightness();
        assertEquals(0, Settings.System.getInt(game.getContentResolver(), "screen_brightness_mode"));
        assertFalse(UnityInterface.isAutoBrightness());

        // With the app-op allowed, saveBrightness writes the system level directly and starts no
        // settings screen.
        canWrite(true);
        assertTrue(UnityInterface.IsHasWriteSettingsPermission());
        UnityInterface.saveBrightness(200);
        assertEquals(200, UnityInterface.getScreenBrightness());
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }

    @Test
    public void saveBrightnessWithoutTheGrantAsksForItAndWritesOnReturn() {
        // Without the grant, the system level stays 90, 180 waits in
        // UnityInterfaceImp.tempBrightness, and the write-settings screen opens with request code
        // 0.
        canWrite(false);
        Settings.System.putInt(game.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 90);
        UnityInterface.saveBrightness(180);
        assertEquals(90, UnityInterface.getScreenBrightness());
        assertEquals(180, UnityInterfaceImp.tempBrightness);
        ShadowActivity.IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.intent.getAction());
        assertEquals(0, asked.requestCode);

        ShadowLog.reset();
        // A cancelled return writes nothing and sends nothing. Once the app-op is allowed, an OK
        // return writes the waiting 180 and tells Unity 1, the only message after the reset.
        shadowOf(game).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals(90, UnityInterface.getScreenBrightness());
        canWrite(true);
        shadowOf(game).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(180, UnityInterface.getScreenBrightness());
        assertEquals(Collections.singletonList("Game.OnReceiveBrightnessPermission(1)"), UnityLog.messages());
    }

    @Test
    public void brightnessPermissionAnswerGrantedOrRefused() {
        ShadowLog.reset();
        UnityInterfaceImp.tempBrightness = 120;
        String[] writeSettings = {Manifest.permission.WRITE_SETTINGS};
        // Request code 0 is shared with the settings screen: a denial sends 0 and writes nothing,
        // while a grant sends 1 and writes the waiting 120.
        game.onRequestPermissionsResult(0, writeSettings, new int[]{PackageManager.PERMISSION_DENIED});
        game.onRequestPermissionsResult(0, writeSettings, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(120, UnityInterface.getScreenBrightness());
        assertEquals(Arrays.asList("Game.OnReceiveBrightnessPermission(0)", "Game.OnReceiveBrightnessPermission(1)"),
                UnityLog.messages());
    }

    @Test
    public void installRestartAndThrow() {
        // The APK is offered through ACTION_VIEW with the package-archive type and a content URI,
        // not a file path.
        UnityInterface.InstallApk(game.getFilesDir() + "/update.apk");
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());

        // RestartApplication relaunches this same activity component and finishes the running one.
        UnityInterface.RestartApplication();
        Intent restart = shadowOf(game).getNextStartedActivity();
        assertEquals(game.getComponentName(), restart.getComponent());
        assertTrue(game.isFinishing());

        assertThrows(RuntimeException.class, UnityInterface::ThrowException);
    }

    @Test
    public void pushIdThroughTheSdkCalls() {
        ShadowLog.reset();
        // The push id reads empty until GetUIHelper receives one. After that, both getters return
        // it, and Unity hears it once.
        assertEquals("", UnityInterface.SDKGetUICid());
        GetUIHelper.instance.ReceiveCid("cid-9");
        assertEquals("cid-9", UnityInterface.SDKGetUICid());
        assertEquals("cid-9", UnityInterface.SDKGetUICurCid());
        assertEquals(Collections.singletonList("Game.OnReceiveGeTuiCid(cid-9)"), UnityLog.messages());
    }

    @Test
    public void textViewMeasureTakesNoHeight() {
        LinearLayout row = new LinearLayout(game);
        TextViewMeasure text = new TextViewMeasure(game);
        text.setText("很长的一段公告文字");
        row.addView(text);
        // measure(0, 0) passes UNSPECIFIED specs of size 0. The text still gets a positive width,
        // but its measured height is 0.
        row.measure(0, 0);
        assertEquals(0, text.getMeasuredHeight());
        assertTrue(text.getMeasuredWidth() > 0);
    }
}
