/*
 * Drives BatteryReceiver through Robolectric by broadcasting battery-changed intents on a launched
 * UnityPlayerActivity and checking the static curBattery value the receiver keeps. Registration is
 * static state, so the first test registers before it broadcasts and unregisters before its last
 * checks.
 */
package com.dalrolor.dalrolor.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatteryReceiverTest {
    /**
     * Sends one ACTION_BATTERY_CHANGED broadcast with the given level and scale. Broadcasts are
     * delivered on the main looper, so idling it makes the receiver run before the caller asserts.
     */
    private static void battery(Activity activity, int level, int scale) {
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keepsThePercentageWhileRegistered() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        BatteryReceiver.RegistBattery();
        // A level of 30 out of a scale of 60 is expected to come out as 50 percent.
        battery(game, 30, 60);
        assertEquals(50, BatteryReceiver.curBattery);

        BatteryReceiver.UnRegistBattery();
        // After unregistering, a 10 out of 100 broadcast must leave the earlier 50 in place.
        battery(game, 10, 100);
        assertEquals(50, BatteryReceiver.curBattery);
        // a second unregister is ignored
        BatteryReceiver.UnRegistBattery();
    }

    @Test
    public void ignoresOtherBroadcasts() {
        // The value is seeded so that an unchanged 77 shows onReceive ignored an intent whose
        // action is not battery-changed, even though it carries a level extra.
        BatteryReceiver.curBattery = 77;
        BatteryReceiver.getInstance().onReceive(null, new Intent(Intent.ACTION_POWER_CONNECTED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 5));
        assertEquals(77, BatteryReceiver.curBattery);
    }
}
