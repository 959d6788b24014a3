package com.dalrolor.dalrolor.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangeBrightnessTest {
    private static float windowBrightnessAfter(Activity game, int brightness) {
        ChangeBrightness change = new ChangeBrightness();
        change.brightness = brightness;
        game.runOnUiThread(change);
        return game.getWindow().getAttributes().screenBrightness;
    }

    @Test
    public void setsTheWindowBrightness() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertEquals(128 / 255f, windowBrightnessAfter(game, 128), 1e-6);
        assertEquals(1f, windowBrightnessAfter(game, 300), 1e-6);
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, windowBrightnessAfter(game, -1), 1e-6);
    }
}
