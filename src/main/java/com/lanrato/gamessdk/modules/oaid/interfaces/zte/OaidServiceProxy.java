/*
 * Reads the id through the shared proxy with transaction 3: no arguments go out and one string
 * comes back.
 */
package com.lanrato.gamessdk.modules.oaid.interfaces.zte;

import android.os.IBinder;
import android.os.RemoteException;

import com.lanrato.gamessdk.modules.oaid.aidl.OaidBinderProxy;

/** Client of the MSA id service (ZTE and other makers). */
public class OaidServiceProxy extends OaidBinderProxy {
    public static final String DESCRIPTOR = "com.bun.lib.MsaIdInterface";
    private static final int CODE_GET_OAID = 3;

    public OaidServiceProxy(IBinder remote) {
        super(remote, DESCRIPTOR);
    }

    public String getOaid() throws RemoteException {
        return callForString(CODE_GET_OAID);
    }
}
