/*
 * Runs GetUIHelper against a Robolectric UnityPlayerActivity and checks which permissions it asks
 * for and what reaches the game. Initial asks for storage and phone state in one request and only
 * logs the answer. The camera and record requests pass granted to Unity as 1 and anything else as
 * 0, and UnityLog reads those messages back. notGranted removes permissions from the shadow
 * package so that they count as not yet granted.
 */
package com.dalrolor.dalrolor.getuihelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dalrolor.dalrolor.UnityLog;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GetUIHelperTest {
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    private Activity game;

    @Before
    public void startGame() {
        // Each test builds a fresh activity, so lastRequest shows only the requests made in that
        // test.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    private ShadowActivity.PermissionsRequest lastRequest() {
        return shadowOf(game).getLastRequestedPermission();
    }

    /**
     * As on a fresh install, where nothing is granted yet. Robolectric's package manager counts each
     * permission that the app's own manifest asks for as granted, so they leave its copy of the package.
     */
    private void notGranted(String... permissions) {
        // The package info comes back mutable, so a change here is seen by the permission checks
        // GetUIHelper makes next.
        PackageInfo info = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName());
        for (int i = 0; i < info.requestedPermissions.length; i++) {
            if (Arrays.asList(permissions).contains(info.requestedPermissions[i])) {
                // The entry is blanked in place instead of the array being rebuilt.
                info.requestedPermissions[i] = null;
            }
        }
    }

    @Test
    public void initialAsksForStorageAndPhoneStateTogether() {
        notGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Both permissions were removed just above, so Initial has to ask for them.
        GetUIHelper.instance.Initial();
        assertEquals(GetUIHelper.REQUEST_PERMISSION, lastRequest().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE}, lastRequest().requestedPermissions);

        // the answer to the two-permission request is only logged, granted or not
        GetUIHelper.instance.onRequestPermissionsResult(GetUIHelper.REQUEST_PERMISSION,
                lastRequest().requestedPermissions, new int[]{GRANTED, DENIED});
        GetUIHelper.instance.onRequestPermissionsResult(GetUIHelper.REQUEST_PERMISSION,
                lastRequest().requestedPermissions, new int[]{GRANTED, GRANTED});
        // An empty list means neither answer, mixed or fully granted, sent anything to Unity.
        assertEquals(Collections.emptyList(), UnityLog.messages());
    }

    @Test
    public void initialAsksNothingOnceBothAreGranted() {
        // Without notGranted, both manifest permissions count as granted, so no request is made
        // and the last request stays null.
        GetUIHelper.instance.Initial();
        assertNull(lastRequest());
    }

    /** Asks as the game does, then answers granted, refused and interrupted (no result). */
    private void answersGoToUnity(Runnable ask, int requestCode, String permission, String unityMethod) {
        ask.run();
        assertEquals(requestCode, lastRequest().requestCode);
        assertArrayEquals(new String[]{permission}, lastRequest().requestedPermissions);

        String[] asked = {permission};
        GetUIHelper.instance.onRequestPermissionsResult(requestCode, asked, new int[]{GRANTED});
        GetUIHelper.instance.onRequestPermissionsResult(requestCode, asked, new int[]{DENIED});
        // Empty arrays stand for an interrupted request, which the expected list below treats like
        // a refusal, 0.
        GetUIHelper.instance.onRequestPermissionsResult(requestCode, new String[0], new int[0]);
        // One message per answer, in order: granted gives 1, then refused and interrupted each
        // give 0.
        assertEquals(Arrays.asList("Game." + unityMethod + "(1)", "Game." + unityMethod + "(0)",
                "Game." + unityMethod + "(0)"), UnityLog.messages());
    }

    @Test
    public void cameraResultGoesToUnity() {
        // The method reference serves as the Runnable that makes the request as the game would.
        answersGoToUnity(GetUIHelper.instance::requestCameraPermission, GetUIHelper.REQUEST_CAMERA_PERMISSION,
                Manifest.permission.CAMERA, "OnReceiveCameraPermission");
    }

    @Test
    public void recordResultGoesToUnity() {
        answersGoToUnity(GetUIHelper.instance::requestRecordPermission, GetUIHelper.REQUEST_RECORD_PERMISSION,
                Manifest.permission.RECORD_AUDIO, "OnReceiveAudioPermission");
    }
}
