/*
 * Reads the OAID as the "value" column of the first row returned by a vendor content provider,
 * closing the cursor in finally. A null cursor, no rows or any exception gives "".
 */
package com.lanrato.gamessdk.modules.oaid;

import android.database.Cursor;
import android.net.Uri;

import com.lanrato.gamessdk.modules.SdkLog;

public class VivoDeviceIdHelper extends OAIDImpl {

    @Override
    public String getOaid() {
        String oaid = "";
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (null != cursor) {
                // On a fresh cursor, moveToNext moves to the first row. A missing "value" column
                // gives index -1, and getString(-1) then throws into the catch.
                if (cursor.moveToNext()) {
                    oaid = cursor.getString(cursor.getColumnIndex("value"));
                    SdkLog.debug("VivoDeviceIDHelper=> getOAID oaid:" + oaid);
                }
            }
        } catch (Exception e) {
            SdkLog.error("VivoDeviceIDHelper=> getOAID fail");
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return oaid;
    }

}
