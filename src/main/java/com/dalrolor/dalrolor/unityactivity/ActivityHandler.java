/*
 * Forwards the Unity activity's lifecycle, result and permission callbacks, mostly to the
 * SqwanHelper singleton, and ties the battery receiver to the foreground period between resume and
 * pause. SetUnityActitivy must run before onCreate, because onCreate and the SdkMessageHandler
 * constructor both read unityActivity. It also completes the screen-brightness flow: once
 * write-settings access is confirmed, it writes UnityInterfaceImp.tempBrightness to the system
 * setting and reports "1" to Unity through PluginCallback, or "0" when the permission request is
 * denied.
 */
package com.dalrolor.dalrolor.unityactivity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.gamesdk.baselibs.notch.NotchScreenManager;
import com.dalrolor.dalrolor.getuihelper.GetUIHelper;
import com.dalrolor.dalrolor.newplugin.PluginCallback;
import com.dalrolor.dalrolor.newplugin.UnityInterfaceImp;
import com.dalrolor.dalrolor.notchAdapt.ScreenAdaptation;
import com.dalrolor.dalrolor.sqwanhelper.SqwanHelper;
import com.dalrolor.dalrolor.util.BatteryReceiver;
import com.dalrolor.dalrolor.util.Logger;
import com.unity3d.player.UnityPlayer;

public class ActivityHandler {
	private UnityActivity unityActivity;
	/**
	 * Called from the UnityActivity constructor, so the reference is set before any lifecycle
	 * callback arrives here.
	 */
	public void SetUnityActitivy(UnityActivity activity){
		unityActivity=activity;
	}
	public void onCreate(Bundle savedInstanceState) {
		Logger.d("ActivityHandler onCreate");
		// Created first in onCreate because its constructor dereferences unityActivity.
		sdkMsgHandler = new SdkMessageHandler();

		//设置手机适配方式
		ScreenAdaptation.SetAndroidPCutoutMode();

		SqwanHelper.instance.setDebug(false);
		// A failed version lookup only prints the stack trace, and the rest of the setup still
		// runs.
		try {
			PackageInfo packageInfo = unityActivity.getPackageManager().getPackageInfo(unityActivity.getPackageName(), 0);
			SqwanHelper.instance.sendLog(packageInfo.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The helper receives the saved state through onCreate before init is called.
		SqwanHelper.instance.onCreate(unityActivity, savedInstanceState);
		SqwanHelper.instance.init();
		
		//初始化刘海屏操作
		NotchScreenManager.getInstance(unityActivity).initCheckNotchScreen(unityActivity);

		GetUIHelper.instance.Initial();
	}

	public void onStart() {
		SqwanHelper.instance.onStart();
	}

	public void onRestart() {
		SqwanHelper.instance.onRestart();
	}

	public void onResume() {
		// Registered here and unregistered in onPause, so the battery value refreshes only while
		// the activity is in the foreground.
		BatteryReceiver.RegistBattery();
		SqwanHelper.instance.onResume();
	}

	public void onPause() {
		BatteryReceiver.UnRegistBattery();
		SqwanHelper.instance.onPause();
	}

	public void onBackPressed() {
		//按下返回键
	}

	public void onStop() {
		SqwanHelper.instance.onStop();
	}

	public void onDestroy() {
		SqwanHelper.instance.onDestroy();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		SqwanHelper.instance.onActivityResult(requestCode, resultCode, data);

		// The result code is ignored; access is re-checked with canWrite instead. Below API level
		// M, or if access is still missing, this path reports nothing back to Unity.
		if (requestCode == UnityInterfaceImp.REQUEST_WRITE_SETTINGS) {
			//android 6.0，手动获取写入设置权限
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (Settings.System.canWrite(UnityPlayer.currentActivity))
				{
					Logger.d("writeSetting权限设置成功");
					ContentResolver resolver = UnityPlayer.currentActivity.getContentResolver();
					Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
					// Writes the stored brightness to the system-wide setting, then notifies
					// observers of that setting's URI so they pick up the new value.
					Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS,
							UnityInterfaceImp.tempBrightness);
					resolver.notifyChange(uri, null);
					PluginCallback.GetBrightnessPermissionResult("1");
				}
			}
		}

	}

	public void onNewIntent(Intent intent) {
		SqwanHelper.instance.onNewIntent(intent);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		GetUIHelper.instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
		SqwanHelper.instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Success needs exactly one result and it must be granted. An empty array, such as from a
		// cancelled request, reports "0".
		if (requestCode == UnityInterfaceImp.REQUEST_WRITE_SETTINGS) {
			if (grantResults.length == 1
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				ContentResolver resolver = UnityPlayer.currentActivity.getContentResolver();
				Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
				Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS,
						UnityInterfaceImp.tempBrightness);
				resolver.notifyChange(uri, null);
				PluginCallback.GetBrightnessPermissionResult("1");
				Logger.d("写入设置权限获取成功");
			} else {
				PluginCallback.GetBrightnessPermissionResult("0");
				Logger.d("写入设置权限获取失败");
			}
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		SqwanHelper.instance.onConfigurationChanged(newConfig);
	}

	@SuppressLint("HandlerLeak")
	public class SdkMessageHandler extends Handler {
		public SdkMessageHandler() {
			unityActivity.getMainLooper();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}

	public SdkMessageHandler sdkMsgHandler;
}
