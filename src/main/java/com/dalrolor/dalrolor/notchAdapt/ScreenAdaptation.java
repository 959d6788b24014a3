/*
 * Works out how many pixels of notch or cutout padding the current device needs, and reads screen
 * heights. GetScreenAdapationHeight maps Build.MANUFACTURER to an AndroidPhoneType and hands the
 * Context to one vendor helper. Each helper probes a vendor class, system property, package
 * feature or resource, and returns 0 when it finds no notch. Most helpers fall back to 80 when a
 * notch exists but no size can be read, and the vivo helper always uses 80. The OnePlus path and
 * SetAndroidPCutoutMode work on UnityPlayer.currentActivity instead, while GetScreenRealHeight
 * caches the physical size per orientation in shared static state.
 */
package com.dalrolor.dalrolor.notchAdapt;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.dalrolor.dalrolor.util.Logger;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class ScreenAdaptation {

    /**
     * Tag for the android.util.Log calls; the other messages go through Logger.
     */
    public static String LogTag = "ScreenAdapation";

    /**
     * Secure-settings key read in huaWeiScreenAdaptation; a value of 1 there turns the Huawei
     * height into 0.
     */
    public static final String DISPLAY_NOTCH_STATUS = "display_notch_status";

    /**
     * One cached physical size per orientation, indexed by PORTRAIT (0) and LANDSCAPE (1); a null
     * slot means not measured yet. Only GetScreenRealHeight fills it, and a filled slot is reused
     * for the rest of the process.
     */
    private static volatile android.graphics.Point[] mRealSizes = new android.graphics.Point[2];

    /**
     * Returns the display metrics height, which can leave out system bars, or 0 for a null
     * context; GetScreenRealHeight also uses it as its fallback.
     */
    public static int GetScreenHeight(Context context){
        if(context!=null){
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return dm.heightPixels;
        }
        return 0;
    }


    public static int GetScreenRealHeight(Context curContext) {
        int SDK_INT = android.os.Build.VERSION.SDK_INT;
        // Display.getRealSize exists only from API 17, so older devices get the metrics height
        // instead.
        if (SDK_INT < 17){
            return GetScreenHeight(curContext);
        }

        int orientation = curContext.getResources().getConfiguration().orientation;
        // Any orientation other than portrait, including undefined, shares the landscape slot.
        int index = (orientation == Configuration.ORIENTATION_PORTRAIT) ? PORTRAIT : LANDSCAPE;
        // Only the first call for an orientation queries the WindowManager; later calls read the
        // cached Point.
        if (mRealSizes[index] == null) {
            WindowManager windowManager = (WindowManager) curContext.getSystemService(Context.WINDOW_SERVICE);
            // Nothing is cached on this path, so the next call tries the window service again.
            if (windowManager == null) {
                return GetScreenHeight(curContext);
            }
            Display display = windowManager.getDefaultDisplay();
            android.graphics.Point size = new android.graphics.Point();
            display.getRealSize(size);
            mRealSizes[index] = size;
        }
        return mRealSizes[index].y;
    }

    /**
     * Returns 0 for any manufacturer not matched below, the same value a helper gives for a device
     * without a notch.
     */
    public static int GetScreenAdapationHeight(Context curContext)
    {
        Logger.d("curContext:" + curContext);
        String manufacturer = GetManufature();
        Logger.d("phoneModel:" + manufacturer);

        int height = 0;
        AndroidPhoneType type = GetAndroidPhoneType(manufacturer);

        Logger.d("AndroidPhoneType:" + type);

        switch (type){
            case HuaWei:
                height = huaWeiScreenAdaptation(curContext);
                break;
            case XiaoMi:
                height = xiaomiScreenAdaptation(curContext);
                break;
            case OPPO:
                height = oppoScreenAdaptation(curContext);
                break;
            case VIVO:
                height = vivoScreenAdaptation(curContext);
                break;
            case ONEPLUS:
                // OnePlus uses the generic API 28 cutout query, which yields a left inset rather
                // than a height.
                height = androidPScreenAdaptation(curContext);
                break;
            default:
                break;
        }

        return  height;
    }


    /**
     * NONE is kept when no known brand name appears in the manufacturer string.
     */
    public enum AndroidPhoneType {
        NONE,
        HuaWei,
        XiaoMi,
        OPPO,
        VIVO,
        ONEPLUS,
    }


    private static AndroidPhoneType GetAndroidPhoneType(String manufacturer)
    {
        AndroidPhoneType type = AndroidPhoneType.NONE;

        String upperManufacturer = manufacturer.toUpperCase(Locale.ROOT);

        Logger.d("phoneUpperModel:" + upperManufacturer);

        // Checks run in this order and the first substring hit wins; for example "Xiaomi" becomes
        // "XIAOMI", fails the HUAWEI test and matches the second.
        if(upperManufacturer.contains("HUAWEI")){
            type = AndroidPhoneType.HuaWei;
        }else if(upperManufacturer.contains("XIAOMI")){
            type = AndroidPhoneType.XiaoMi;
        }else if(upperManufacturer.contains("OPPO")){
            type = AndroidPhoneType.OPPO;
        }else if(upperManufacturer.contains("VIVO")){
            type = AndroidPhoneType.VIVO;
        }else if(upperManufacturer.contains("ONEPLUS")){
            type = AndroidPhoneType.ONEPLUS;
        }

        Logger.d("type:" + type);

        return  type;
    }


    private static String GetModel()
    {
        String model = Build.MODEL;
        Logger.d(model);     //例如："Redmi Note 7", "HUAWEI TAS-AL00"
        return model;
    }

    private static String GetManufature()
    {
        String brand = Build.MANUFACTURER;
        Logger.d(brand); //例如： "Xiaomi", "HUAWEI"
        return brand;
    }

    /**
     * Uses the second element of the vendor notch size as the height, 80 when that element is not
     * positive, and 0 when there is no notch or the system setting is 1. For example, if
     * getNotchSize fails and returns {0, 0} while the setting is 0, the result is 80.
     */
    private static int huaWeiScreenAdaptation(Context curContext){

        boolean huaWeiCurResult = hasNotchInScreen_huawei(curContext);

        int[] notchSize = new int[2];

        int h = 0;
        if (huaWeiCurResult) {
            notchSize = getNotchSize_huawei(curContext);
            // A missing setting reads as 0, which keeps the computed height.
            int mIsNotchSwitchOpen = Settings.Secure.getInt(curContext.getContentResolver(), DISPLAY_NOTCH_STATUS, 0);

            Logger.d(notchSize[0] + "|"  + notchSize[1] + ",mIsNotchSwitchOpen:" + mIsNotchSwitchOpen);

            if(notchSize[1] > 0){
                h = notchSize[1];
            }
            else
            {
                h = 80;
            }
            // 1 means the user has the system hide the notch, so there is nothing to pad around.
            if (mIsNotchSwitchOpen == 1) {
                h = 0;
            }
        } else {
            Logger.d("不是刘海屏！");
        }
        return h;
    }

    /**
     * Calls the static hasNotchInScreen on HwNotchSizeUtil by reflection, passing the Class as the
     * ignored receiver, and compares the result's text with TRUE. Any exception, such as a missing
     * class on other firmware, leaves ret false, which the finally block returns.
     */
    private static boolean hasNotchInScreen_huawei(Context curContext) {
        boolean ret = false;

        try {
            ClassLoader cl = curContext.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            Object hasNotch = get.invoke(HwNotchSizeUtil);
            Log.d(LogTag, "000:" + hasNotch.toString());
            if(hasNotch != null){
                ret = hasNotch.toString().toUpperCase().equals("TRUE");
            }
            Log.d(LogTag, "000:" + ret);
        } catch (ClassNotFoundException e) {
            Log.d(LogTag, "error hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.d(LogTag, "error hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.d(LogTag, "error hasNotchInScreen Exception:" + e.getMessage());
        } finally {
            return ret;
        }

    }

    /**
     * Same reflection for getNotchSize, with the result cast to int[]. On any failure the finally
     * block returns the initial {0, 0}.
     */
    private static int[] getNotchSize_huawei(Context curContext){
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = curContext.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.d(LogTag, "error getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.d(LogTag, "error getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.d(LogTag, "error getNotchSize Exception:" + e.getMessage());
        } finally {
            return ret;
        }
    }

    /**
     * Tries the framework dimen notch_height, then status_bar_height. It falls back to 80 if
     * neither exists or the size found is not positive. getIdentifier returns 0 for a missing
     * name, which the <= 0 and > 0 tests rely on.
     */
    private static int xiaomiScreenAdaptation(Context curContext) {
        int h = 0;
        if (hasNotchInScreen_Xiaomi(curContext)) {
            int resourceId = curContext.getResources().getIdentifier("notch_height", "dimen", "android");
            if (resourceId <= 0) {
                resourceId = curContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
            }
            if (resourceId > 0) {

                h = curContext.getResources().getDimensionPixelSize(resourceId);
                Log.d(LogTag, "xiaomiScreenAdaptation:" + h);
                if(h <= 0){
                    h = 80;
                }
            } else {
                h = 80;
                Log.d(LogTag, "00000:" + resourceId);
            }
        } else {
            Log.d(LogTag, "无刘海小米");
        }
        return h;
    }


    /**
     * Reads the system property ro.miui.notch through reflection on
     * android.os.SystemProperties.get. A value of 1 means a notch. An empty or non-numeric value
     * makes parseInt throw, and the catch leaves the result false.
     */
    private static boolean hasNotchInScreen_Xiaomi(Context curContext) {
        boolean ret = false;

        try {
            ClassLoader cl = curContext.getClassLoader();
            Class systemPropertiesClass = cl.loadClass("android.os.SystemProperties");
            Method get = systemPropertiesClass.getMethod("get", String.class);
            Object notchProperty = get.invoke(systemPropertiesClass, "ro.miui.notch");
            if (notchProperty != null && ((String) notchProperty == "1" || Integer.parseInt(String.valueOf(notchProperty)) == 1)) {
                ret = true;
            }
            Log.d(LogTag, "curResult2:" + ret);
        } catch (ClassNotFoundException e) {
            Log.d(LogTag, "error hasNotchInScreen_Xiaomi ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.d(LogTag, "error hasNotchInScreen_Xiaomi NoSuchMethodException");
        } catch (Exception e) {
            Log.d(LogTag, "error hasNotchInScreen_Xiaomi Exception:" + e.getMessage());
        } finally {
            return ret;
        }
    }

    /**
     * From API 28, sets the window's layoutInDisplayCutoutMode to 1, the platform value for
     * short-edges mode, so content may extend into the cutout on the short edges. The field is set
     * by reflection, and UnityPlayer.currentActivity must be set.
     */
    public static void SetAndroidPCutoutMode()
    {
        int SDK_INT = android.os.Build.VERSION.SDK_INT;
        if (SDK_INT < 28){
            return;
        }

        //适配刘海屏
        WindowManager.LayoutParams lp = UnityPlayer.currentActivity.getWindow().getAttributes();

        try {
            Field layoutInDisplayCutoutMode = lp.getClass().getField("layoutInDisplayCutoutMode");
            layoutInDisplayCutoutMode.setInt(lp, 1);
            Log.d(LogTag, "layoutInDisplayCutoutMode：" + layoutInDisplayCutoutMode.getInt(lp));
        } catch (NoSuchFieldException e) {
            Log.d(LogTag, "error SetCutoutMode NoSuchFieldException");
        } catch (IllegalAccessException e) {
            Log.d(LogTag, "error SetCutoutMode IllegalAccessException");
        } catch (Exception e) {
            Log.d(LogTag, "error SetCutoutMode Exception:" + e.getMessage());
        } finally {
            // The changed LayoutParams only take effect once passed back through setAttributes.
            // This runs even when the reflective write failed, and then reapplies the attributes
            // unchanged.
            UnityPlayer.currentActivity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Returns the DisplayCutout safe inset on the left edge in pixels, read by reflection from the
     * decor view's root insets. It gives 0 on API levels below 28, when the insets are not yet
     * available, or when the display reports no cutout.
     */
    private static int androidPScreenAdaptation(Context curContext){

        int mPading_x = 0;

        View decorView = UnityPlayer.currentActivity.getWindow().getDecorView();

        if (decorView != null) {
            int SDK_INT = android.os.Build.VERSION.SDK_INT;

            if (SDK_INT >= 28) {
                // getRootWindowInsets is null until the decor view is attached, and that case is
                // treated as no notch.
                WindowInsets insets = decorView.getRootWindowInsets();

                if (insets != null) {
                    try {
                        Method method = insets.getClass().getMethod("getDisplayCutout");

                        Object displayCutout = method.invoke(insets);
                        if (displayCutout == null) {
                            Log.d(LogTag, "无刘海安卓P手机");
                            return 0;
                        }

                        method = displayCutout.getClass().getMethod("getSafeInsetLeft");

                        int safeInsetLeft = (Integer)method.invoke(displayCutout);

                        mPading_x = safeInsetLeft;

                        Log.d(LogTag, "安全区域距离屏幕左边的距离 SafeInsetLeft：" + mPading_x);
                    } catch (NoSuchMethodException e) {
                        Log.d(LogTag, "error androidPScreenAdaptation: NoSuchMethodException");
                    } catch (IllegalAccessException e) {
                        Log.d(LogTag, "error androidPScreenAdaptation: IllegalAccessException");
                    } catch (InvocationTargetException e) {
                        Log.d(LogTag, "error androidPScreenAdaptation: InvocationTargetException");
                    } catch (Exception e) {
                        Log.d(LogTag, "error SetCutoutMode Exception:" + e.getMessage());
                    } finally {
                        // Returning from finally makes every exception end here, with 0 or with
                        // the inset if it was already read.
                        return mPading_x;
                    }

                } else {
                    Log.d(LogTag, "androidPScreenAdaptation WindowInsets为空,不是刘海屏");
                }
            }
            else {
                Log.d(LogTag, "androidPScreenAdaptation 该设备SDK版本小于28");
            }
        }

        return mPading_x;
    }


    /**
     * Returns 0 unless the package manager reports the OPPO heteromorphism feature. The property
     * must contain ':' followed by at least two comma-separated fields, and the second one is the
     * height. For example, "0,0:100,80" gives parts[1] = "100,80" and fields[1] = "80", so 80. A
     * null or empty value also gives 80.
     */
    private static int oppoScreenAdaptation(Context curContext) {
        int ret = 0;
        if (curContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
            Logger.d("oppoScreenAdaptation true");

            String resolutionStr = SystemProperties.get("ro.oppo.screen.heteromorphism");

            Logger.d("Oppo分辨率返回:" + resolutionStr);

            if(resolutionStr != null && !resolutionStr.isEmpty()){
                String[] parts = resolutionStr.split(":");
                String[] fields = parts[1].split(",");
                ret = Integer.parseInt(fields[1]);

                if(ret <= 0){
                    ret = 80;
                }
            }
            else{
                ret = 80;
            }
        } else {
            Logger.d("oppoScreenAdaptation false");
        }

        return ret;
    }

    /**
     * When the feature check passes, the height is always 80, because no size is queried from the
     * vendor.
     */
    private static int vivoScreenAdaptation(Context curContext) {
        if (hasNotchInScreen_Vivo(curContext) == true) {
            int h = 80;
            Log.d(LogTag, "vivoScreenAdaptation true");
            return h;
        } else {
            Log.d(LogTag, "vivoScreenAdaptation false");
            return 0;
        }
    }

    /**
     * Asks android.util.FtFeature.isFeatureSupport through reflection, passing the
     * NOTCH_IN_SCREEN_VOIO mask, and compares the result's text with TRUE. Any failure leaves ret
     * false, which the finally block returns.
     */
    private static boolean hasNotchInScreen_Vivo(Context curContext) {
        boolean ret = false;

        try {
            ClassLoader cl = curContext.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            Object featureSupported = get.invoke(FtFeature, new Object[]{Integer.valueOf(NOTCH_IN_SCREEN_VOIO)});
            Log.d(LogTag, "000:" + featureSupported.toString());
            if(featureSupported != null){
                ret = featureSupported.toString().toUpperCase().equals("TRUE");
            }else{
                Log.d(LogTag, "obj is null!");
            }
            return ret;
        } catch (ClassNotFoundException e) {
            Log.d(LogTag, "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.d(LogTag, "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.d(LogTag, "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    /**
     * Indexes into mRealSizes, chosen from the current configuration orientation.
     */
    private final static int PORTRAIT = 0;
    private final static int LANDSCAPE = 1;

    /**
     * 是否有圆角
     */
    private static final int ROUNDED_IN_SCREEN_VOIO = 0x00000008;

    /**
     * Feature mask passed to FtFeature.isFeatureSupport in hasNotchInScreen_Vivo.
     */
    private static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;
}
