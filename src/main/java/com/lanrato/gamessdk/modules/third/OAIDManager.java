/*
 * Reads a device advertising identifier (OAID) on Android 10 and later through a helper chosen by
 * the device manufacturer, and keeps the last good value in private SharedPreferences.
 * getDeviceIds first reports a non-empty stored value on the caller's thread. It then starts a
 * worker thread that queries the helper, and stores and reports the fresh value only when it
 * differs from the stored one, so a listener may receive onReturnOAID twice. One instance is
 * created lazily by getInstance and keeps the context from that first call, which every preference
 * read and helper query uses.
 */
package com.lanrato.gamessdk.modules.third;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.lanrato.gamessdk.modules.SdkLog;
import com.lanrato.gamessdk.modules.oaid.AsusDeviceIdHelper;
import com.lanrato.gamessdk.modules.oaid.DefaultOAIDImpl;
import com.lanrato.gamessdk.modules.oaid.HuaweiDeviceIdHelper;
import com.lanrato.gamessdk.modules.oaid.LenovoDeviceIdHelper;
import com.lanrato.gamessdk.modules.oaid.MeizuDeviceIdHelper;
import com.lanrato.gamessdk.modules.oaid.NubiaDeviceIdHelper;
import com.lanrato.gamessdk.modules.oaid.OAIDImpl;
import com.lanrato.gamessdk.modules.oaid.OppoDeviceIdHelper;
import com.lanrato.gamessdk.modules.oaid.SamsungDeviceIdHelper;
import com.lanrato.gamessdk.modules.oaid.VivoDeviceIdHelper;
import com.lanrato.gamessdk.modules.oaid.XiaomiOAIDImpl;
import com.lanrato.gamessdk.modules.oaid.ZteOaidHelper;

import java.util.Locale;

@Keep
public class OAIDManager {
    private static final String TAG = "OAIDManager2";

    /**
     * Preferences file and key under which the last good OAID is stored.
     */
    private static final String NAME_SP_OAID = "SP_PHONE_DEVICE_INFO";

    private static final String KEY_SP_OAID = "KEY_DEVICE_OAID";

    private static final String NAME_FILE_OAID = "FILE_PHONE_DEVICE_INFO";

    private Context mContext;

    /**
     * Set from storage at the start of each supported getDeviceIds call; the worker thread rereads
     * storage instead of using this field.
     */
    private String mCachedOAID = "";

    private static OAIDManager instance = null;

    /**
     * Listener of the latest call: the synchronous cached report and the null-context error go
     * here, while the worker thread uses the listener captured from its own call.
     */
    private AppIdsUpdater _listener;

    /**
     * Replaced with a new helper every time getOAIDByPhoneBrand runs.
     */
    private OAIDImpl mOAIDImpl = null;

    private OAIDManager(Context context) {
        mContext = context;
    }

    /**
     * Callbacks may arrive on the caller's thread (cached value, null context) or later on a
     * worker thread (fresh value, failure).
     */
    @Keep
    public interface AppIdsUpdater {
        void onReturnOAID(String oaid);

        void onError(String errMsg);
    }

    /**
     * Touches no state; the instance works right after getInstance.
     */
    public void init(Context context) {
        Log.i(TAG, "init() do nothing!");
    }

    /**
     * The check lower-cases first, so "NULL" or "Null" become empty too; a missing key yields the
     * "" default.
     */
    private String getCachedOAID() {
        String cacheOaid = getString(mContext, KEY_SP_OAID, "");
        // 过滤被保存为字符串"null"的值
        if (cacheOaid.toLowerCase().equals("null")) {
            cacheOaid = "";
        }
        return cacheOaid;
    }

    /**
     * Double-checked lazy creation; only the context from the first call is kept, and contexts
     * passed later are ignored.
     */
    public static OAIDManager getInstance(Context context) {
        if (instance == null) {
            synchronized (OAIDManager.class) {
                if (instance == null) {
                    instance = new OAIDManager(context);
                }
            }
        }
        return instance;
    }

    //注意：子线程
    private String getOAIDByPhoneBrand(Context context) {
        // Locale.ROOT makes the upper-casing independent of the device's default locale, so
        // mixed-case values match the upper-case labels.
        String manufacturer = Build.MANUFACTURER.toUpperCase(Locale.ROOT);
        SdkLog.info("current phone manufacturer：" + manufacturer);

        long startTime = System.currentTimeMillis();

        // Several manufacturer strings share one helper; any string not listed falls to
        // DefaultOAIDImpl, so mOAIDImpl is never null after the switch.
        switch (manufacturer) {
            case "XIAOMI":
            case "BLACKSHARK":
                mOAIDImpl = new XiaomiOAIDImpl();
                break;
            case "HUAWEI":
                mOAIDImpl = new HuaweiDeviceIdHelper();
                break;
            case "OPPO":
            case "ONEPLUS":
                mOAIDImpl = new OppoDeviceIdHelper();
                break;
            case "LENOVO":
            case "MOTOROLA":
                mOAIDImpl = new LenovoDeviceIdHelper();
                break;
            case "VIVO":
                mOAIDImpl = new VivoDeviceIdHelper();
                break;
            case "FREEMEOS":
            case "SSUI":
            case "ZTE":
                mOAIDImpl = new ZteOaidHelper();
                break;
            case "MEIZU":
                mOAIDImpl = new MeizuDeviceIdHelper();
                break;
            case "SAMSUNG":
                mOAIDImpl = new SamsungDeviceIdHelper();
                break;
            case "NUBIA":
                mOAIDImpl = new NubiaDeviceIdHelper();
                break;
            case "ASUS":
                mOAIDImpl = new AsusDeviceIdHelper();
                break;
            default:
                SdkLog.warn("phone " + manufacturer + " not support get OAID! use default!");
                mOAIDImpl = new DefaultOAIDImpl();
                break;
        }

        mOAIDImpl.init(context);
        String oaid = "";
        // Only getOaid is guarded: an exception from it is printed and the method returns "".
        try {
            oaid = mOAIDImpl.getOaid();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The measured time covers helper creation, init and the query.
        long endTime = System.currentTimeMillis();
        SdkLog.info("[OAID-libs]: get oaid:" + oaid + ",cost: " + (endTime - startTime) + " ms");

        return oaid;
    }

    /**
     * Below Android 10 nothing happens and no callback is made.
     */
    public void getDeviceIds(final AppIdsUpdater listener) {
        _listener = listener;
        Log.i(TAG, "开始获取OAID");
        if (isAndroidVersionSupport()) {
            //先获取缓存中的OAID
            mCachedOAID = getCachedOAID();

            // A stored value is delivered before the worker starts, so callers get something at
            // once when a previous run succeeded.
            if (!TextUtils.isEmpty(mCachedOAID) && _listener != null) {
                _listener.onReturnOAID(mCachedOAID);
            }

            // With no context no thread is started and only onError is sent.
            if (mContext == null) {
                if (_listener != null) {
                    _listener.onError("context is NULL!");
                }
            } else {
                // Each call starts its own thread, so overlapping calls run independent queries.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A local value and this call's own listener, so an overlapping call
                        // neither shares the result nor hears this one.
                        String oaid = getOAIDByPhoneBrand(mContext);
                        SdkLog.debug("getOAIDByPhoneBrand() oaid：" + oaid);
                        // An empty result or "null" in any letter case counts as a failure and is
                        // reduced to "".
                        if (TextUtils.isEmpty(oaid) || "null".equals(oaid.toLowerCase())) {
                            oaid = "";
                            // A failed read keeps the cached value and sends no empty OAID.
                            if (listener != null) {
                                listener.onError(" 获取oaid失败！机型：" + Build.MANUFACTURER.toUpperCase());
                            }
                        }

                        // 本次获取的OAID 和缓存OAID进行对比
                        if (listener != null && !oaid.isEmpty() && !getCachedOAID().equals(oaid)) {
                            Log.w(TAG, "发现OAID有更新，缓存的OAID：" + getCachedOAID() + ",新的OAID：" + oaid);
                            setString(mContext, KEY_SP_OAID, oaid);
                            listener.onReturnOAID(oaid);
                        }
                        Log.i(TAG, "[OAID-libs] get oaid ：" + oaid);
                    }

                }).start();
            }
        }
    }

    /**
     * Returns false only below API level 29 (Q).
     */
    public boolean isAndroidVersionSupport() {
        int androidVersion = android.os.Build.VERSION.SDK_INT;
        boolean androidVersionSupport = true;
        if (androidVersion < android.os.Build.VERSION_CODES.Q) {
            Log.w(TAG, "当前Android版本 < 10 ，暂不获取OAID");
            androidVersionSupport = false;
        }
        return androidVersionSupport;
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(NAME_SP_OAID, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key, String defValue) {
        return getSharedPreferences(context).getString(key, defValue);
    }

    private static void setString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later getCachedOAID already sees the new value.
        editor.apply();
    }
}
