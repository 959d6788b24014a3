/*
 * Reads the id through the shared proxy with transaction 1: the descriptor token, no arguments,
 * and one string read back.
 */
package com.lanrato.gamessdk.modules.oaid.aidl.samsung;

import android.os.IBinder;
import android.os.RemoteException;

import com.lanrato.gamessdk.modules.oaid.aidl.OaidBinderProxy;

/** Client of Samsung's device id service. */
public class SamsungOaidInterface extends OaidBinderProxy {
    public static final String DESCRIPTOR = "com.samsung.android.deviceidservice.IDeviceIdService";
    private static final int CODE_GET_OAID = 1;

    public SamsungOaidInterface(IBinder remote) {
        super(remote, DESCRIPTOR);
    }

    public String getOaid() throws RemoteException {
        return callForString(CODE_GET_OAID);
    }
}
