package com.dalrolor.dalrolor.notchAdapt;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties, which apps can only reach through reflection.
 */
public class SystemProperties {
    public static String get(String key) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }
}
