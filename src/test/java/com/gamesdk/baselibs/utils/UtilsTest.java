package com.gamesdk.baselibs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void phoneNumbersAreElevenDigitMainlandMobiles() {
        assertTrue(SDKUtil.isPhoneNum("13812345678"));
        assertTrue(SDKUtil.isPhoneNum("19912345678"));
        assertFalse(SDKUtil.isPhoneNum("12812345678"));
        assertFalse(SDKUtil.isPhoneNum("1381234567"));
        assertFalse(SDKUtil.isPhoneNum("138 1234 5678"));
        assertFalse(SDKUtil.isPhoneNum(null));
    }

    @Test
    public void phoneFieldIsGroupedAsTyped() {
        EditText phone = new EditText(activity);
        TextUtils.addPhoneNumberTextWatcher(phone, null);
        phone.setText("13812345678");
        assertEquals("138 1234 5678", phone.getText().toString());
        phone.getText().delete(phone.length() - 6, phone.length() - 5);
        assertEquals("138 1235 678", phone.getText().toString());
    }

    @Test
    public void missingAssetGivesEmptyProperties() {
        assertTrue(SDKUtil.readPropertites(activity, "no_such.cfg").isEmpty());
    }

    @Test
    public void unionDeviceIdIsTheAndroidIdKept() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", CommonUtils.getUnionDeviceId(activity));
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "changed");
        assertEquals("a1b2c3", CommonUtils.getUnionDeviceId(activity));
    }
}
