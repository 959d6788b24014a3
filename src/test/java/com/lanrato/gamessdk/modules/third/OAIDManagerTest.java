/*
 * Checks how OAIDManager gets a device id for each Build manufacturer, whether from a bound binder
 * service, a content provider or IdProviderImpl's static value. Each id is reported through an
 * AppIdsUpdater and kept in SharedPreferences. IdService answers binder transactions and records
 * the strings it was sent, and IdProvider answers queries and calls with one static id. askOn
 * resets the manager's static instance, sets the manufacturer and waits until the listener has
 * heard the expected number of answers, which arrive in the synchronized heard list from another
 * thread. setUp first waits for the read the app starts at launch, so that read is finished before
 * a test changes the manufacturer or the static ids.
 */
package com.lanrato.gamessdk.modules.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;

import com.android.id.impl.IdProviderImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class OAIDManagerTest {
    /**
     * The descriptor the first maker's service must be called with; IdService also compares
     * against it to pick its code-2 reply.
     */
    private static final String HUAWEI = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";
    /**
     * Row layout shared with the makers table: manufacturer, interface descriptor, service
     * package, service class, and an optional bind action at index 4.
     */
    private static final String[] HUAWEI_SERVICE = {"HUAWEI", HUAWEI, "com.huawei.hwid",
            "com.huawei.hms.opendeviceidentifier.OpenDeviceIdentifierBindService", "com.uodis.opendevice.OPENIDS_SERVICE"};
    private Application app;
    /**
     * Synchronized because answers are added from the manager's thread while the test thread reads
     * and clears the list.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Records each id, or the word error, in the order it arrives, so a test can compare the whole
     * sequence at once.
     */
    private final OAIDManager.AppIdsUpdater listener = new OAIDManager.AppIdsUpdater() {
        @Override
        public void onReturnOAID(String oaid) {
            heard.add(oaid);
        }

        @Override
        public void onError(String errMsg) {
            heard.add("error");
        }
    };

    /** The maker's id service: checks that the caller speaks its interface, answers the id. */
    static class IdService extends Binder {
        final String descriptor;
        final String id;
        final List<String> args = new ArrayList<>();

        IdService(String descriptor, String id) {
            this.descriptor = descriptor;
            this.id = id;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // enforceInterface rejects a caller that wrote a different descriptor, so a reader
            // speaking the wrong interface gets no id back.
            data.enforceInterface(descriptor);
            // Keeps every remaining string argument; for the first makers row the test checks the
            // package name at index 0 and OUID at index 2.
            while (data.dataAvail() > 0) {
                args.add(data.readString());
            }
            // The no-exception marker comes before the result, in the order the caller reads the
            // reply.
            reply.writeNoException();
            // Transaction code 2 on the first maker's interface gets an int 0; every other
            // transaction gets the id string.
            if (code == 2 && descriptor.equals(HUAWEI)) {
                reply.writeInt(0); // not track-limited
            } else {
                reply.writeString(id);
            }
            return true;
        }
    }

    /** The content-provider readers' system provider (Vivo, Meizu, Nubia) answering one id. */
    public static class IdProvider extends ContentProvider {
        /**
         * Static, so all provider instances answer the id the test last set; setUp resets it to
         * empty.
         */
        static String id = "";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the same single row with value, code and expired columns, whatever
            // the uri or selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{"value", "code", "expired"});
            cursor.addRow(new Object[]{id, 0, 0L});
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle answer = new Bundle();
            // Gives code 0 only for getOAID and -1 for any other method, with the id present
            // either way.
            answer.putInt("code", "getOAID".equals(method) ? 0 : -1);
            answer.putString("id", id);
            return answer;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The channel's reporter asks for the OAID as the app launches; that read ends first.
        Await.until(() -> ShadowLog.getLogsForTag("OAIDManager2").stream()
                .anyMatch(item -> item.msg.startsWith("[OAID-libs] get oaid")));
        // Both static ids are cleared after the launch read, so no earlier test's id carries into
        // this one.
        IdProviderImpl.oaid = "";
        IdProvider.id = "";
    }

    @After
    public void forgetManager() {
        // Dropping the singleton lets the next test build a manager that reads the manufacturer
        // afresh.
        ReflectionHelpers.setStaticField(OAIDManager.class, "instance", null);
    }

    /** As the app asks at start, on a device of this maker; waits for the worker's answer. */
    private List<String> askOn(String maker, int answers) throws Exception {
        // Reset here too, because one test may ask several times and each ask must pick its reader
        // from the new manufacturer.
        ReflectionHelpers.setStaticField(OAIDManager.class, "instance", null);
        heard.clear();
        ShadowBuild.setManufacturer(maker);
        OAIDManager.getInstance(app).getDeviceIds(listener);
        // Waits for at least the expected count, then sleeps so that any extra answer has time to
        // arrive and show up in the copy.
        Await.until(() -> heard.size() >= answers);
        Thread.sleep(50);
        Await.until(() -> true);
        // Returns a copy, so answers still arriving on the other thread cannot change the list
        // being asserted.
        return new ArrayList<>(heard);
    }

    /** The maker's service, bound only through the intent that names its package, class and action. */
    private IdService serviceAnswering(String[] maker, String id) {
        // Robolectric hands out this binder only for an intent equal to this one, so the manager
        // must use the same component and, when index 4 exists, the same action.
        IdService service = new IdService(maker[1], id);
        ComponentName component = new ComponentName(maker[2], maker[3]);
        Intent intent = new Intent().setComponent(component);
        if (maker.length > 4) {
            intent.setAction(maker[4]);
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, service);
        return service;
    }

    private void cached(String oaid) {
        // commit writes synchronously, so the value is in place before the manager starts; putting
        // null removes the key.
        app.getSharedPreferences("SP_PHONE_DEVICE_INFO", Context.MODE_PRIVATE).edit().putString("KEY_DEVICE_OAID", oaid).commit();
    }

    private String cache() {
        return app.getSharedPreferences("SP_PHONE_DEVICE_INFO", Context.MODE_PRIVATE).getString("KEY_DEVICE_OAID", null);
    }

    @Test
    public void huaweiReadsItsServiceAndKeepsTheId() throws Exception {
        serviceAnswering(HUAWEI_SERVICE, "hw-oaid-1");
        assertEquals(Arrays.asList("hw-oaid-1"), askOn("HUAWEI", 1));
        // The answered id is also what is now kept.
        assertEquals("hw-oaid-1", cache());
    }

    @Test
    public void eachBinderReaderSpeaksItsMakersInterface() throws Exception {
        String[][] makers = {
                {"OnePlus", "com.heytap.openid.IOpenID", "com.heytap.openid", "com.heytap.openid.IdentifyService",
                        "action.com.heytap.openid.OPEN_ID_SERVICE"},
                {"LENOVO", "com.zui.deviceidservice.IDeviceidInterface", "com.zui.deviceidservice",
                        "com.zui.deviceidservice.DeviceidService"},
                {"motorola", "com.zui.deviceidservice.IDeviceidInterface", "com.zui.deviceidservice",
                        "com.zui.deviceidservice.DeviceidService"},
                {"samsung", "com.samsung.android.deviceidservice.IDeviceIdService", "com.samsung.android.deviceidservice",
                        "com.samsung.android.deviceidservice.DeviceIdService"},
                {"asus", "com.asus.msa.SupplementaryDID.IDidAidlInterface", "com.asus.msa.SupplementaryDID",
                        "com.asus.msa.SupplementaryDID.SupplementaryDIDService", "com.asus.msa.action.ACCESS_DID"},
                {"ZTE", "com.bun.lib.MsaIdInterface", "com.mdid.msa", "com.mdid.msa.service.MsaIdService",
                        "com.bun.msa.action.bindto.service"},
        };
        for (String[] maker : makers) {
            // Clearing the cache for each row matters, because a kept id from the previous row
            // would be answered first and add a second entry.
            cached(null);
            IdService service = serviceAnswering(maker, maker[0] + "-id");
            assertEquals(maker[0], Arrays.asList(maker[0] + "-id"), askOn(maker[0], 1));
            // Only this row checks the arguments its reader sent.
            if (maker[0].equals("OnePlus")) {
                assertEquals(app.getPackageName(), service.args.get(0));
                assertEquals("OUID", service.args.get(2));
            }
        }
    }

    @Test
    public void providerReadersAndXiaomiReadTheSystemId() throws Exception {
        // One provider class is registered under three authorities, so all three makers' readers
        // reach the same static id.
        Robolectric.setupContentProvider(IdProvider.class, "com.vivo.vms.IdProvider");
        Robolectric.setupContentProvider(IdProvider.class, "com.meizu.flyme.openidsdk");
        Robolectric.setupContentProvider(IdProvider.class, "cn.nubia.identity");
        for (String maker : new String[]{"vivo", "meizu", "nubia"}) {
            cached(null);
            IdProvider.id = maker + "-id";
            assertEquals(maker, Arrays.asList(maker + "-id"), askOn(maker, 1));
        }
        cached(null);
        // This last read goes through IdProviderImpl's static oaid instead of a provider.
        IdProviderImpl.oaid = "mi-id";
        assertEquals(Arrays.asList("mi-id"), askOn("Xiaomi", 1));
    }

    @Test
    public void cachedIdIsAnsweredFirstAndOnlyAChangeIsSentAgain() throws Exception {
        cached("same-id");
        serviceAnswering(HUAWEI_SERVICE, "same-id");
        // A kept id equal to the service's answer is heard only once, straight from the cache.
        assertEquals(Arrays.asList("same-id"), askOn("HUAWEI", 1));

        serviceAnswering(HUAWEI_SERVICE, "new-id");
        // When the service answers a different id, the kept id comes first, the new one second,
        // and the new one replaces it in the cache.
        assertEquals(Arrays.asList("same-id", "new-id"), askOn("HUAWEI", 2));
        assertEquals("new-id", cache());
    }

    @Test
    public void nullOrEmptyIdIsAFailureThatKeepsTheCache() throws Exception {
        cached("old-id");
        // The literal string NULL counts as no id: the kept id is still answered, then the
        // failure, and the cache stays as it was.
        IdProviderImpl.oaid = "NULL";
        assertEquals(Arrays.asList("old-id", "error"), askOn("Xiaomi", 2));
        assertEquals("old-id", cache());

        cached(null);
        // A manufacturer with no reader and no kept id gives only the failure.
        assertEquals(Arrays.asList("error"), askOn("SomeMaker", 1));
    }

    @Test
    public void belowAndroid10NothingIsAnswered() throws Exception {
        IdProviderImpl.oaid = "mi-id";
        // SDK_INT is set to 28, below Android 10, where the manager answers nothing, not even the
        // failure.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            ShadowBuild.setManufacturer("Xiaomi");
            OAIDManager.getInstance(app).getDeviceIds(listener);
            // There is no answer to wait for, so the test sleeps and then checks that heard stayed
            // empty.
            Thread.sleep(100);
            Await.until(() -> true);
            assertTrue(heard.isEmpty());
        } finally {
            // Restored in finally, so later tests in the same run go back to this level even after
            // a failed assertion.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }
}
