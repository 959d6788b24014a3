/*
 * Checks the static Brightness helpers on a UnityPlayerActivity launched fresh before each test.
 * The helpers cover window brightness, system brightness in Settings.System and auto mode. A
 * change observer reports to Unity, and its messages are read back through UnityLog.messages().
 */
package com.evvidor.unityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;

import com.dalrolor.dalrolor.UnityLog;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrightnessTest {
    private Activity game;
    private ContentResolver resolver;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        resolver = game.getContentResolver();
    }

    @Test
    public void windowBrightness() {
        Brightness.setScreenBrightness(0.25f);
        assertEquals(0.25f, Brightness.getScreenBrightness(), 1e-6);
    }

    @Test
    public void systemBrightnessIsStoredOutOf255() throws Exception {
        Brightness.setSystemBrightness(0.5f);
        // Settings keeps an int from 0 to 255. For 0.5, the value 0.5 × 255 = 127.5 is stored as
        // 127, so reading it back gives 127/255 rather than exactly 0.5.
        assertEquals(127, Settings.System.getInt(resolver, "screen_brightness"));
        assertEquals(127 / 255f, Brightness.getSystemBrightness(), 1e-6);
    }

    /** Settings as an app without the WRITE_SETTINGS grant sees them: each write is refused. */
    @Implements(Settings.System.class)
    public static class NoWriteGrant extends ShadowSettings.ShadowSystem {
        @Implementation
        protected static boolean putStringForUser(ContentResolver resolver, String name, String value, int user) {
            throw new SecurityException("WRITE_SETTINGS not granted");
        }
    }

    @Test
    @Config(shadows = NoWriteGrant.class)
    public void withoutTheWriteGrantNothingIsWrittenAndTheGameRunsOn() {
        // Both the auto-brightness switch and the brightness write must absorb the
        // SecurityException. The mode stays off and the stored value stays unchanged.
        float before = Brightness.getSystemBrightness();
        Brightness.startAutoBrightness();
        assertFalse(Brightness.isAutoBrightness());
        Brightness.setSystemBrightness(0.5f);
        assertEquals(before, Brightness.getSystemBrightness(), 1e-6);
    }

    @Test
    public void changeObserverTellsUnityUntilReleased() {
        // Registering under "Light" must send only "Light.OnBrightnessChange()" to Unity. It may
        // be sent more than once for a single write, which is why the messages are compared as a
        // set.
        Brightness.registerBrightnessChange("Light");
        Brightness.setSystemBrightness(0.8f);
        List<String> told = UnityLog.messages();
        assertFalse(told.isEmpty());
        assertEquals(Collections.singleton("Light.OnBrightnessChange()"), new HashSet<>(told));

        // After unregistering, a further write must add no messages.
        Brightness.unRegisterBirghtnessChange();
        Brightness.setSystemBrightness(0.2f);
        assertEquals(told, UnityLog.messages());
    }
}
