package com.android.id.impl;

import android.content.Context;

/** Xiaomi's system id provider that XiaomiOAIDImpl reaches by reflection, answering what a test sets. */
public class IdProviderImpl {
    /**
     * Static, so the value a test sets stays in place for later tests until one sets it again.
     */
    public static String oaid = "";

    public String getOAID(Context context) {
        return oaid;
    }
}
