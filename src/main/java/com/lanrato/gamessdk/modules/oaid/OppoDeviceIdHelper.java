/*
 * Retrieves the OAID from a vendor identity service. getOaid binds to the service and waits on
 * binderQueue for the binder that serviceConnection delivers. It then asks the Oppo wrapper for an
 * id, passing the app's package name and the SHA-1 of its signing certificate from
 * getSignatureHash. The service is unbound in finally; a null context, a refused bind or any
 * exception returns "".
 */
package com.lanrato.gamessdk.modules.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;

import com.lanrato.gamessdk.modules.SdkLog;
import com.lanrato.gamessdk.modules.oaid.aidl.oppo.Oppo;

import java.security.MessageDigest;
import java.util.concurrent.LinkedBlockingQueue;

public class OppoDeviceIdHelper extends OAIDImpl {

    /**
     * One-slot hand-off of the binder from the connection callback to getOaid.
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
            intent.setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
            intent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
            boolean isBindSuccess = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            if (!isBindSuccess) {
                return oaid;
            }
            try {
                // Blocks without a timeout until onServiceConnected runs on the main thread, so
                // getOaid has to be called from another thread.
                IBinder binder = binderQueue.take();
                Oppo oppoIdInterface = new Oppo(binder);
                // The service receives the caller's package name and certificate hash together
                // with the "OUID" type string.
                oaid = oppoIdInterface.getId(context.getPackageName(), getSignatureHash(), "OUID");
                SdkLog.debug("oppoDeviceIDHelper=> getOAID oaid:" + oaid);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                context.unbindService(serviceConnection);
            }
        } catch (Exception e) {
            SdkLog.error("oppoDeviceIDHelper=> getOAID oppo service not found");
            e.printStackTrace();
        }
        return oaid;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                SdkLog.debug("oppoDeviceIDHelper=> oppo oaid service onServiceConnected");
                binderQueue.put(service);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /*
     *  获取应用包名对应的签名信息，计算SHA1值
     */
    private String getSignatureHash() {
        // Stays "" when there is no signature or when any step throws. Only the first signing
        // certificate is hashed, giving 40 hex characters for the 20-byte digest.
        String encSign = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            if (signatures != null && signatures.length > 0) {
                byte[] bytes = signatures[0].toByteArray();

                MessageDigest digest = MessageDigest.getInstance("SHA1");
                byte[] digestResult = digest.digest(bytes);

                StringBuilder builder = new StringBuilder();
                for (byte b : digestResult) {
                    // Masking with 0xFF undoes sign extension, and OR-ing 0x100 forces three hex
                    // digits, so substring(1, 3) keeps two digits with any leading zero. For
                    // example, 0x0A becomes "10a" and then "0a", and -1 becomes "1ff" and then
                    // "ff".
                    builder.append(Integer.toHexString(b & 0xFF | 0x100).substring(1, 3));
                }
                encSign = builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SdkLog.debug("oppoOAID,encSign:" + encSign);
        return encSign;
    }

}
