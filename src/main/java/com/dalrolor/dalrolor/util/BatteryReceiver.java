/*
 * Stores the latest battery percentage in static curBattery. One shared receiver instance is
 * registered on UnityPlayer.currentActivity for ACTION_BATTERY_CHANGED and unregistered later.
 */
package com.dalrolor.dalrolor.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.unity3d.player.UnityPlayer;

public class BatteryReceiver extends BroadcastReceiver {
    /**
     * Stays 0 until the first broadcast. Integer division truncates the percentage: level 37 with
     * scale 50 gives 74.
     */
    public static int curBattery=0;
    @Override
    public void onReceive(Context context, Intent intent) {
        // 判断它是否是为电量变化的Broadcast Action
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            // 获取当前电量
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // 电量的总刻度
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            //计算出百分比
            curBattery=(level * 100 / scale);
        }

    }

    private static BatteryReceiver _instacen;
    /**
     * Created lazily, so registration and unregistration both use the same receiver object.
     */
    public static BatteryReceiver getInstance(){
        if(_instacen==null){
            _instacen=new BatteryReceiver();
        }
        return _instacen;
    }
    public static void RegistBattery(){
        IntentFilter  filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // The battery broadcast is sticky, so registering delivers the current level right away.
        UnityPlayer.currentActivity.registerReceiver(getInstance(), filter);
    }
    public static void UnRegistBattery(){
        // Unregistering a receiver that is not registered throws; that exception is swallowed, so
        // a repeated pause has no effect.
        try {
            UnityPlayer.currentActivity.unregisterReceiver(getInstance());
        } catch (Exception e) {

        }
    }
}
