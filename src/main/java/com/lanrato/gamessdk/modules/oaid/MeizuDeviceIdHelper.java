/*
 * Reads the OAID from a vendor content provider. getOaid queries the provider with "oaid" as the
 * selection argument, and readValue pulls the "value" column from the first row. The cursor is
 * closed in finally whether or not reading succeeded, and any throwable yields "".
 */
package com.lanrato.gamessdk.modules.oaid;

import android.database.Cursor;
import android.net.Uri;

import com.lanrato.gamessdk.modules.SdkLog;

public class MeizuDeviceIdHelper extends OAIDImpl {

    private String readValue(Cursor cursor) {
        String value = "";
        // A null or already closed cursor leaves the result as "".
        if (cursor != null && !cursor.isClosed()) {

            // The moveToFirst result is not checked. On an empty cursor the following getString
            // throws, and getOaid's catch turns that into "".
            cursor.moveToFirst();
            int valueIndex = cursor.getColumnIndex("value");
            // A missing column gives -1 and is skipped, leaving the value "".
            if (valueIndex >= 0) {
                value = cursor.getString(valueIndex);
            }

            int codeIndex = cursor.getColumnIndex("code");
            if (codeIndex > 0) {
                int code = cursor.getInt(codeIndex);
            }

            int expiredIndex = cursor.getColumnIndex("expired");
            if (expiredIndex > 0) {
                long expired = cursor.getLong(expiredIndex);
            }

        }
        return value;
    }

    @Override
    public String getOaid() {
        String oaid = "";
        Cursor cursor = null;
        try {
            try {
                Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
                // No projection or selection is passed; the requested id name travels only in the
                // selectionArgs array.
                cursor = context.getContentResolver().query(uri, null, null, new String[] { "oaid" }, null);
                oaid = readValue(cursor);
                SdkLog.debug("MeizuDeviceIDHelper=> getOAID oaid:" + oaid);
                return oaid;
            } catch (Throwable e) {
                e.printStackTrace();
                return oaid;
            } finally {
                try {
                    if (cursor != null)
                        cursor.close();
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {
            SdkLog.debug("MeizuDeviceIDHelper=> getOAID service not found;");
            e.printStackTrace();
        }
        return oaid;
    }

}
