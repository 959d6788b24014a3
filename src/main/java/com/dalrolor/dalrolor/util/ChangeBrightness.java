/*
 * Sets the brightness of the current Unity activity's window only, without touching the system
 * setting. A value of -1 gives control back to the system; otherwise the value is divided by 255,
 * so 128 becomes about 0.502.
 */
package com.dalrolor.dalrolor.util;

import android.app.Activity;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

public class ChangeBrightness  implements Runnable{
    public boolean auto=false;//是否自动调节
    public int brightness=100;//亮度调节值 0-255 -1 为系统调节
    @Override
    public void run() {
        Activity activity= UnityPlayer.currentActivity;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Only the upper end is clamped: 300 becomes 255, which maps to 1.0.
        if (brightness>255) brightness=255;
        if(brightness == -1){
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE ;
        }else{
            lp.screenBrightness = brightness / 255.0f; //亮度 0-255
        }

        activity.getWindow().setAttributes(lp);

    }
}
