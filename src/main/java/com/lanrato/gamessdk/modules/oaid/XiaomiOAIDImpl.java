/*
 * Reads the OAID from a system class looked up by name and called through reflection, with the
 * context that init stored; any failure, such as the class being absent, is logged and gives an
 * empty string.
 */
package com.lanrato.gamessdk.modules.oaid;

import android.content.Context;

import com.lanrato.gamessdk.modules.SdkLog;

import java.lang.reflect.Method;

/** Xiaomi's system id provider, reached by reflection: IdProviderImpl.getOAID(Context). */
public class XiaomiOAIDImpl extends OAIDImpl {
    private static final String ID_PROVIDER = "com.android.id.impl.IdProviderImpl";

    @Override
    public String getOaid() {
        try {
            Class<?> provider = Class.forName(ID_PROVIDER);
            Method getOAID = provider.getMethod("getOAID", Context.class);
            // newInstance needs a public no-argument constructor, and a new provider is made on
            // each call.
            String oaid = (String) getOAID.invoke(provider.newInstance(), context);
            SdkLog.debug("XiaomiOAIDImpl=> getOAID oaid:" + oaid);
            return oaid;
        } catch (Exception e) {
            SdkLog.error("XiaomiOAIDImpl=> getOAID fail: " + e);
            return "";
        }
    }
}
