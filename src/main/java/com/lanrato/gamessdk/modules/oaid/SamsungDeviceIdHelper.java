/*
 * Reads the OAID from a vendor device-id service bound by explicit class name. getOaid binds,
 * waits on binderQueue for the binder handed over by serviceConnection, queries it through
 * SamsungOaidInterface and unbinds in finally. A null context, a false bind result or any
 * exception leaves the result as "".
 */
package com.lanrato.gamessdk.modules.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanrato.gamessdk.modules.SdkLog;
import com.lanrato.gamessdk.modules.oaid.aidl.samsung.SamsungOaidInterface;

import java.util.concurrent.LinkedBlockingQueue;

public class SamsungDeviceIdHelper extends OAIDImpl {

    /**
     * Single-slot buffer filled by onServiceConnected and drained by getOaid.
     */
    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

    @Override
    public String getOaid() {
        if (context == null) {
            SdkLog.error("context is NULL\uff01");
            return "";
        }

        String oaid = "";

        try {
            Intent mIntent = new Intent();
            mIntent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
            // BIND_AUTO_CREATE starts the service if it is not running. A bind that throws, for
            // example with a SecurityException, lands in the outer catch.
            boolean isBindSuccess = context.bindService(mIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            SdkLog.debug("SamsungDeviceIDHelper", "getOAID isBindSuccess=" + isBindSuccess);
            if (!isBindSuccess) {
                return oaid;
            }
            try {
                // There is no timeout: the thread waits until onServiceConnected supplies the
                // binder. That callback runs on the main thread, so this must not run on that
                // thread.
                IBinder binder = binderQueue.take();
                SamsungOaidInterface samsungIdInterface = new SamsungOaidInterface(binder);
                oaid = samsungIdInterface.getOaid();
                SdkLog.debug("SamsungDeviceIDHelper=> getOAID oaid:" + oaid);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                context.unbindService(serviceConnection);
            }
        } catch (Exception e) {
            SdkLog.error("SamsungDeviceIDHelper=> getOAID service not found");
            e.printStackTrace();
        }
        return oaid;
    }

    /**
     * Disconnect is a no-op; the binder is used once per call and released by unbindService.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                SdkLog.debug("SamsungDeviceIDHelper=> oaid service onServiceConnected");
                binderQueue.put(service);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

}
