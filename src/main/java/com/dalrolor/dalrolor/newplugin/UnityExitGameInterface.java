package com.dalrolor.dalrolor.newplugin;

import android.app.Activity;

import com.dalrolor.dalrolor.util.Logger;
import com.unity3d.player.UnityPlayer;

/**
 * Leaves the game: finishes the Unity activity and ends the process.
 */
public class UnityExitGameInterface {
    public static void ExitGame() {
        Logger.d("ExitGame");
        Activity activity = UnityPlayer.currentActivity;
        if (activity != null) {
            activity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
