package com.huawei.android.util;

/** The Huawei system class that ScreenAdaptation asks by reflection, answering what a test sets. */
public class HwNotchSizeUtil {
    /**
     * Read by ScreenAdaptation through reflection, so a test sets this field directly.
     */
    public static boolean notch;
    /**
     * Returned as is, so a test's change to this array is seen.
     */
    public static int[] size = {0, 0};

    public static boolean hasNotchInScreen() {
        return notch;
    }

    public static int[] getNotchSize() {
        return size;
    }
}
