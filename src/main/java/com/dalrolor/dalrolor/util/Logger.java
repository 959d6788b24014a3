/*
 * Writes debug messages under one fixed tag, only while DEBUG is true.
 */
package com.dalrolor.dalrolor.util;

import android.util.Log;

public class Logger {
	private static final String TAG = "fatlin";
	public static boolean DEBUG=true;
	public static void d(String msg) {
		if(DEBUG){
			Log.d(TAG, msg);
		}
	}
}
