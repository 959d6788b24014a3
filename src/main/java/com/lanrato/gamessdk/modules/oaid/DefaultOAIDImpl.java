package com.lanrato.gamessdk.modules.oaid;

import com.lanrato.gamessdk.modules.SdkLog;

/** For makers with no OAID reader: no id. */
public class DefaultOAIDImpl extends OAIDImpl {
    @Override
    public String getOaid() {
        SdkLog.warn("DefaultOAIDImpl=> no OAID reader for this maker");
        // Gives "", as the other readers do on failure, never null.
        return "";
    }
}
