/*
 * Checks the notch height that ScreenAdaptation.GetScreenAdapationHeight returns on a launched
 * UnityPlayerActivity for each maker string set through ShadowBuild. The inputs are
 * HwNotchSizeUtil's static fields, system property overrides and a package feature flag, and
 * makers with no rule give 0.
 */
package com.dalrolor.dalrolor.notchAdapt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;

import com.huawei.android.util.HwNotchSizeUtil;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class ScreenAdaptationTest {
    private Activity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // These fields are static, so they are reset before each test to keep one test's notch out
        // of the next.
        HwNotchSizeUtil.notch = false;
        HwNotchSizeUtil.size = new int[]{0, 0};
    }

    private int heightOn(String maker) {
        ShadowBuild.setManufacturer(maker);
        return ScreenAdaptation.GetScreenAdapationHeight(game);
    }

    @Test
    public void huaweiReadsItsNotchSize() {
        assertEquals(0, heightOn("HUAWEI"));
        HwNotchSizeUtil.notch = true;
        HwNotchSizeUtil.size = new int[]{540, 96};
        assertEquals(96, heightOn("HUAWEI"));
        HwNotchSizeUtil.size = new int[]{540, 0};
        // A notch whose reported height is 0 falls back to 80.
        assertEquals(80, heightOn("HUAWEI"));
    }

    @Test
    public void xiaomiTakesTheStatusBarHeightWhenMiuiSaysNotch() {
        assertEquals(0, heightOn("Xiaomi"));
        ShadowSystemProperties.override("ro.miui.notch", "1");
        Resources res = game.getResources();
        int statusBar = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
        // The maker match ignores case. A missing status bar dimension gives the same 80 fallback.
        assertEquals(statusBar > 0 ? statusBar : 80, heightOn("xiaomi"));
    }

    @Test
    public void oppoReadsTheHeteromorphismProperty() {
        assertEquals(0, heightOn("OPPO"));
        shadowOf(game.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertEquals(80, heightOn("OPPO"));
        ShadowSystemProperties.override("ro.oppo.screen.heteromorphism", "0,0:1080,112");
        // The feature flag alone gives 80. The property's second point, 1080,112, gives its 112.
        assertEquals(112, heightOn("OPPO"));
    }

    @Test
    public void otherMakersHaveNoNotch() {
        assertEquals(0, heightOn("vivo"));
        assertEquals(0, heightOn("OnePlus"));
        assertEquals(0, heightOn("Google"));
    }
}
