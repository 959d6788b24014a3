/*
 * Wraps the binder of a device id service: getOaid sends transaction 3 with the descriptor token
 * and no arguments, then reads one string from the reply.
 */
package com.lanrato.gamessdk.modules.oaid.aidl.asus;

import android.os.IBinder;
import android.os.RemoteException;

import com.lanrato.gamessdk.modules.oaid.aidl.OaidBinderProxy;

/** Client of Asus's supplementary device id service. */
public class AsusOaidInterface extends OaidBinderProxy {
    public static final String DESCRIPTOR = "com.asus.msa.SupplementaryDID.IDidAidlInterface";
    private static final int CODE_GET_OAID = 3;

    public AsusOaidInterface(IBinder remote) {
        super(remote, DESCRIPTOR);
    }

    public String getOaid() throws RemoteException {
        return callForString(CODE_GET_OAID);
    }
}
