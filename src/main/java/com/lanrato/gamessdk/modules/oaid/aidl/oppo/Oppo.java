package com.lanrato.gamessdk.modules.oaid.aidl.oppo;

import android.os.IBinder;
import android.os.RemoteException;

import com.lanrato.gamessdk.modules.oaid.aidl.OaidBinderProxy;

/** Client of Oppo's (HeyTap) open id service. */
public class Oppo extends OaidBinderProxy {
    public static final String DESCRIPTOR = "com.heytap.openid.IOpenID";
    private static final int CODE_GET_ID = 1;

    public Oppo(IBinder remote) {
        super(remote, DESCRIPTOR);
    }

    /** The id of the given type for the package signed with the given certificate hash. */
    public String getId(String pkg, String sign, String type) throws RemoteException {
        // The three strings go in this order, and the service reads them in the same order, so
        // swapping them changes the request.
        return callForString(CODE_GET_ID, pkg, sign, type);
    }
}
