package com.gamesdk.baselibs.utils;

public class StringVerifyUtil {
    /** Null, empty or only white space. */
    public static boolean isEmpty(String text) {
        // Unlike TextUtils.isEmpty, "  " counts as empty here.
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }
}
