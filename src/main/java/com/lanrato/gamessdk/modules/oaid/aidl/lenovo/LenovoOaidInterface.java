/*
 * Reads the id through the shared proxy with transaction 1: no arguments go out and one string
 * comes back.
 */
package com.lanrato.gamessdk.modules.oaid.aidl.lenovo;

import android.os.IBinder;
import android.os.RemoteException;

import com.lanrato.gamessdk.modules.oaid.aidl.OaidBinderProxy;

/** Client of Lenovo's (ZUI) device id service. */
public class LenovoOaidInterface extends OaidBinderProxy {
    public static final String DESCRIPTOR = "com.zui.deviceidservice.IDeviceidInterface";
    private static final int CODE_GET_OAID = 1;

    public LenovoOaidInterface(IBinder remote) {
        super(remote, DESCRIPTOR);
    }

    public String getOaid() throws RemoteException {
        return callForString(CODE_GET_OAID);
    }
}
