/*
 * Reads the device OAID from a vendor system service by binding to it, waiting for its binder and
 * querying it through AsusOaidInterface. getOaid starts the bind and then blocks on binderQueue
 * until serviceConnection's onServiceConnected hands over the binder. It unbinds in a finally
 * block once the query is done or has failed. A null context, a refused bind or any exception
 * yields an empty string.
 */
package com.lanrato.gamessdk.modules.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanrato.gamessdk.modules.SdkLog;
import com.lanrato.gamessdk.modules.oaid.aidl.asus.AsusOaidInterface;

import java.util.concurrent.LinkedBlockingQueue;

public class AsusDeviceIdHelper extends OAIDImpl {

    /**
     * Capacity-one hand-off from the connection callback to the thread waiting in getOaid.
     */
    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

    @Override
    public String getOaid() {
        if (this.context == null) {
            SdkLog.error("context is NULL\uff01");
            return "";
        }
        String oaid = "";

        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.asus.msa.SupplementaryDID", "com.asus.msa.SupplementaryDID.SupplementaryDIDService"));
            intent.setAction("com.asus.msa.action.ACCESS_DID");
            // A false result means the service could not be bound, so "" is returned without
            // waiting.
            boolean isBindSuccess = this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            if (!isBindSuccess) {
                return oaid;
            }
            try {
                // Waits with no timeout until onServiceConnected puts the binder. Connection
                // callbacks arrive on the main thread, so calling getOaid from that thread would
                // never return.
                IBinder binder = binderQueue.take();
                AsusOaidInterface asusIdInterface = new AsusOaidInterface(binder);
                oaid = asusIdInterface.getOaid();
                SdkLog.debug("AsusDeviceIDHelper=> getOAID oaid:" + oaid);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                context.unbindService(serviceConnection);
            }
        } catch (Exception e) {
            SdkLog.error("AsusDeviceIDHelper=> getOAID service not found");
            e.printStackTrace();
        }
        return oaid;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                SdkLog.debug("AsusDeviceIDHelper=> oaid service onServiceConnected");
                binderQueue.put(service);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            SdkLog.error("AsusDeviceIDHelper=> oaid service onServiceDisconnected");
        }
    };

}
