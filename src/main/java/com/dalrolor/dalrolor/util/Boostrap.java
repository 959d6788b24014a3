package com.dalrolor.dalrolor.util;

import java.io.File;

/**
 * Loads the native libraries kept under the app's files folder before the Unity player starts.
 */
public class Boostrap {
    public static void InitNativeLibBeforeUnityPlay(String rootPath) {
        File[] files = new File(rootPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".so")) {
                Logger.d("Boostrap load " + file.getPath());
                System.load(file.getAbsolutePath());
            }
        }
    }
}
