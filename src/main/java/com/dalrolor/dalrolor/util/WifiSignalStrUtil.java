/*
 * Returns the current Wi-Fi signal as a level from 0 to 3, computed from the connection's RSSI.
 * The WifiManager is looked up once from the application context and cached. If no Unity activity
 * exists yet, the method returns 0, which looks the same as the weakest level.
 */
package com.dalrolor.dalrolor.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.unity3d.player.UnityPlayer;

public class WifiSignalStrUtil {

    private static WifiManager wifiManager;//定义一个WifiManager对象
    private static WifiInfo wifiInfo;//定义一个WifiInfo对象

    public static int GetWifiSignalStr(){
        if(wifiManager==null){
            if(UnityPlayer.currentActivity == null){
                return 0;
            }
            //调用Context的getSystemService()方法来获取WifiManager对象
            wifiManager= (WifiManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        wifiInfo =  wifiManager.getConnectionInfo();//得到连接的wifi信息
        // Asking for 4 levels limits the result to 0 through 3.
        return WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 4);
    }

}
