/*
 * Reads the OAID on ZTE devices by binding to the MSA id service. The connection callback puts the
 * binder on a one-slot queue, getOaid takes it, queries it through OaidServiceProxy and then
 * unbinds. getOaid blocks until the service connects, and Android delivers onServiceConnected on
 * the main thread, so getOaid must be called from another thread. Any failure yields an empty
 * string.
 */
package com.lanrato.gamessdk.modules.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanrato.gamessdk.modules.SdkLog;
import com.lanrato.gamessdk.modules.oaid.interfaces.zte.OaidServiceProxy;

import java.util.concurrent.LinkedBlockingQueue;

public class ZteOaidHelper extends OAIDImpl {

    // Hands the binder from the service callback over to the waiting caller
    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                SdkLog.debug("ZTEDeviceIDHelper=> oaid service onServiceConnected");

                // Wakes the caller blocked in take inside getOaid.
                binderQueue.put(service);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logged; the queue is not touched.
            SdkLog.error("ZTEDeviceIDHelper=> oaid service onServiceDisconnected");
        }
    };

    @Override
    public String getOaid() {
        String oaid = "";
        if (context == null) {
            SdkLog.error("context is NULL！");
        } else {
            try {
                Intent intent = new Intent();
                intent.setClassName("com.mdid.msa", "com.mdid.msa.service.MsaIdService");
                intent.setAction("com.bun.msa.action.bindto.service");
                intent.putExtra("com.bun.msa.param.pkgname", context.getPackageName());
                // If the bind is refused, the method returns an empty string without waiting or
                // unbinding.
                if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                    return "";
                }

                try {
                    // take blocks with no timeout until onServiceConnected queues the binder.
                    IBinder binder = binderQueue.take();
                    OaidServiceProxy openID = new OaidServiceProxy(binder);
                    oaid = openID.getOaid();
                    SdkLog.debug("ZTEDeviceIDHelper=> getOAID oaid:" + oaid);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Unbinds in finally so the service is released whether or not the proxy call
                    // succeeds.
                    context.unbindService(serviceConnection);
                }
            } catch (Exception e) {
                SdkLog.error("ZTEDeviceIDHelper=> getOAID service not found");
                e.printStackTrace();
            }
        }
        return oaid;
    }

}
