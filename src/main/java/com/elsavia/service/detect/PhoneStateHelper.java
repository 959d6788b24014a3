package com.elsavia.service.detect;

import android.content.Context;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

/**
 * Reads the phone's state when a session's collection begins: whether the screen is still in use
 * and whether a call is under way. Needs READ_PHONE_STATE, which the detector checks.
 */
public class PhoneStateHelper {
    public interface PhoneStateListener2 {
        void onPhoneStateResult(long uniqueId, boolean stillWorking, boolean callByUser);
    }

    private final Context context;

    public PhoneStateHelper(Context context) {
        this.context = context;
    }

    /**
     * Synchronous: the listener is called on the caller's thread before this returns, with
     * uniqueId passed through unchanged.
     */
    public void requestPhoneState(long uniqueId, PhoneStateListener2 listener) {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing system service reads as false instead of failing.
        boolean stillWorking = power != null && power.isInteractive();
        // Ringing counts as well as off-hook: any state but idle.
        boolean callByUser = telephony != null && telephony.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        listener.onPhoneStateResult(uniqueId, stillWorking, callByUser);
    }
}
