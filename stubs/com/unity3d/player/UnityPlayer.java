/*
 * Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (the engine is not rebuilt here).
 * It keeps the running activity and logs each message the app sends to the game, so a run or a test
 * sees what reached Unity as a "UnityPlayer" log line "Object.Method(text)".
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String obj, String method, String msg) {
        // This only logs; Unity delivers the message by calling the method on the named
        // GameObject.
        Log.i("UnityPlayer", obj + "." + method + "(" + msg + ")");
    }
}
