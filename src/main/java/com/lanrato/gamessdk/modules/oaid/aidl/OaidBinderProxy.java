/*
 * Gives every device id client one transaction path: a subclass passes the binder and its
 * descriptor, then calls callForString or callForBoolean with a transaction code. The helpers own
 * the reply parcel and recycle it after reading it, while call owns and recycles the request
 * parcel.
 */
package com.lanrato.gamessdk.modules.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The client side of a maker's id service: each call writes the service's interface descriptor
 * and its string arguments, transacts, and reads the reply after the service's exception flag.
 */
public abstract class OaidBinderProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected OaidBinderProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * Returns the reply it was handed, already past the exception header, so the caller reads its
     * result next; a remote exception is rethrown by readException.
     */
    private Parcel call(int code, Parcel reply, String... args) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            // The token goes first; the service checks it against its own descriptor before it
            // reads the arguments.
            data.writeInterfaceToken(descriptor);
            for (String arg : args) {
                data.writeString(arg);
            }
            // Flag 0 makes this a two-way call that waits for the reply.
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } finally {
            // The request is recycled even when transact or readException throws.
            data.recycle();
        }
    }

    protected String callForString(int code, String... args) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // The string is read before the finally block recycles the reply.
            return call(code, reply, args).readString();
        } finally {
            reply.recycle();
        }
    }

    protected boolean callForBoolean(int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Any nonzero int in the reply reads as true.
            return call(code, reply).readInt() != 0;
        } finally {
            reply.recycle();
        }
    }
}
