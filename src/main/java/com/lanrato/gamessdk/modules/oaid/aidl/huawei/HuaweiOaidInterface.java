/*
 * Client with two calls on one binder: getOaid sends transaction 1 and reads a string, while
 * isTrackLimited sends transaction 2 and reads an int, where any nonzero value means true. Neither
 * call sends arguments, and a remote failure surfaces as RemoteException.
 */
package com.lanrato.gamessdk.modules.oaid.aidl.huawei;

import android.os.IBinder;
import android.os.RemoteException;

import com.lanrato.gamessdk.modules.oaid.aidl.OaidBinderProxy;

/** Client of Huawei's open device identifier service. */
public class HuaweiOaidInterface extends OaidBinderProxy {
    public static final String DESCRIPTOR = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";
    private static final int CODE_GET_OAID = 1;
    private static final int CODE_IS_TRACK_LIMITED = 2;

    public HuaweiOaidInterface(IBinder remote) {
        super(remote, DESCRIPTOR);
    }

    public String getOaid() throws RemoteException {
        return callForString(CODE_GET_OAID);
    }

    public boolean isTrackLimited() throws RemoteException {
        return callForBoolean(CODE_IS_TRACK_LIMITED);
    }
}
