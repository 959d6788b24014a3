/*
 * Fetches the OAID from a vendor identifier service by binding, then blocking on binderQueue for
 * the binder that serviceConnection delivers. It wraps that binder in HuaweiOaidInterface, reads
 * the id, and unbinds in finally. Every error path returns "", and the outer catch also covers
 * failures of the bind call itself.
 */
package com.lanrato.gamessdk.modules.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanrato.gamessdk.modules.SdkLog;
import com.lanrato.gamessdk.modules.oaid.aidl.huawei.HuaweiOaidInterface;

import java.util.concurrent.LinkedBlockingQueue;

public class HuaweiDeviceIdHelper extends OAIDImpl {

    /**
     * Holds at most one binder, passed from onServiceConnected to the caller waiting in getOaid.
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
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.huawei.hwid", "com.huawei.hms.opendeviceidentifier.OpenDeviceIdentifierBindService"));
            intent.setAction("com.uodis.opendevice.OPENIDS_SERVICE");
            boolean isBindSuccess = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            if (!isBindSuccess) {
                return oaid;
            }
            try {
                // Blocks with no timeout until the binder arrives. Connection callbacks run on the
                // main thread, so this has to be called from another thread.
                IBinder binder = binderQueue.take();
                HuaweiOaidInterface hw = new HuaweiOaidInterface(binder);
                oaid = hw.getOaid();
                // The track-limited flag is only logged, not returned.
                SdkLog.debug("HWDeviceIDHelper=> getOAID oaid:" + oaid + ",boos:" + hw.isTrackLimited());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                context.unbindService(serviceConnection);
            }
        } catch (Exception e) {
            SdkLog.error("HWDeviceIDHelper=> getOAID hw service not found");
            e.printStackTrace();
        }
        return oaid;
    }

    /**
     * Only the connect callback does work, feeding the binder into binderQueue; disconnects are
     * ignored.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                SdkLog.debug("HWDeviceIDHelper=> hw oaid service onServiceConnected");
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
