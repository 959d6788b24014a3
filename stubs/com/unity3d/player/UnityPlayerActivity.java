/*
 * Stand-in for the Unity engine's com.unity3d.player.UnityPlayerActivity: an Activity that makes
 * itself UnityPlayer.currentActivity and shows a plain view where the Unity player would render.
 */
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        View player = new View(this);
        player.setBackgroundColor(Color.DKGRAY);
        setContentView(player);
    }
}
