/*
 * Gets the OAID by invoking a vendor content provider's "getOAID" method, which answers with a
 * Bundle holding a status code, the id and a message. Above API 17 the call goes through a
 * ContentProviderClient that is released afterwards; otherwise it goes through
 * ContentResolver.call directly. Errors give "".
 */
package com.lanrato.gamessdk.modules.oaid;

import android.content.ContentProviderClient;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.lanrato.gamessdk.modules.SdkLog;

public class NubiaDeviceIdHelper extends OAIDImpl {

    @Override
    public String getOaid() {
        String oaid = "";
        try {
            Bundle bundle = null;
            Uri uri = Uri.parse("content://cn.nubia.identity/identity");
            if (Build.VERSION.SDK_INT > 17) {
                // If no provider matches the URI, the client is null and the call below throws,
                // which the outer catch turns into "".
                ContentProviderClient mContentProviderClient = context.getContentResolver().acquireContentProviderClient(uri);
                try {
                    bundle = mContentProviderClient.call("getOAID", null, null);
                } finally {
                    // close() exists from API 24; older versions release the client instead. Either
                    // runs also when the call throws.
                    if (Build.VERSION.SDK_INT >= 24) {
                        mContentProviderClient.close();
                    } else {
                        mContentProviderClient.release(); //release方法过时
                    }
                }
            } else {
                bundle = context.getContentResolver().call(uri, "getOAID", null, null);
            }
            if (null != bundle) {
                int code = -1;
                code = bundle.getInt("code", -1);
                // Only code 0 counts as success. A missing code defaults to -1, so the id is left
                // as "".
                if (code == 0) {
                    oaid = bundle.getString("id");
                }
                // The message is read only for the log line, whether or not the call succeeded.
                String failedMsg = bundle.getString("message");
                SdkLog.debug("NubiaDeviceIDHelper=> getOAID oaid:" + oaid + "failedMsg:" + failedMsg);
            }
        } catch (Exception e) {
            SdkLog.error("NubiaDeviceIDHelper=> getOAID fail");
            e.printStackTrace();
        }
        return oaid;
    }

}
