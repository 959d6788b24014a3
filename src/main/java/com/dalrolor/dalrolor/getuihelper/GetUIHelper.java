/*
 * Asks Android for storage, phone-state, camera and audio permissions on the current Unity
 * activity, and forwards the camera and audio results to Unity as "1" or "0" through
 * PluginCallback. The request methods only open the system prompt. Results come back only when the
 * activity passes its onRequestPermissionsResult call on to this object, matched by the request
 * codes. A single shared instance also keeps the push client id: ReceiveCid stores it and sends it
 * to Unity, and getCid or getCurCid read it later.
 */
package com.dalrolor.dalrolor.getuihelper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.dalrolor.dalrolor.newplugin.PluginCallback;
import com.unity3d.player.UnityPlayer;

public class GetUIHelper {

	// 自定义需要的权限,对照String数组的权限列表对其值重新进行定义
    public static final int REQUEST_PERMISSION          = 3;
    /**
     * Each request code routes a result to its own branch in onRequestPermissionsResult, so the
     * three values must stay distinct.
     */
    public static final int REQUEST_CAMERA_PERMISSION   = 1;
    public static final int REQUEST_RECORD_PERMISSION   = 2;
    
	public static GetUIHelper instance = new GetUIHelper();
	
	public String cid;
	/**
	 * Stays false until ReceiveCid runs; volatile makes a write on one thread visible to readers
	 * on another.
	 */
	public volatile boolean hasCid = false;
	
	public void Initial()
	{
		Log.d("getuihelper","getui init");
		
		Activity activity = UnityPlayer.currentActivity;
		PackageManager pkgManager = UnityPlayer.currentActivity.getPackageManager();

		// Android 6.0以上需要动态申请权限
		boolean sdCardWritePermission =
				pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, activity.getPackageName()) == PackageManager.PERMISSION_GRANTED;

		boolean phoneSatePermission =
				pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, activity.getPackageName()) == PackageManager.PERMISSION_GRANTED;

		// && binds tighter than ||, so the prompt opens on API 23 and up when storage write is
		// missing, and on any version when phone state is missing.
		if (Build.VERSION.SDK_INT >= 23 && !sdCardWritePermission || !phoneSatePermission) {
			requestPermission();
		}
	}

    private void requestPermission() {
        ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE},REQUEST_PERMISSION);
    }
    
    public void requestCameraPermission() {
        ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{ Manifest.permission.CAMERA }, REQUEST_CAMERA_PERMISSION);
    }
    
    public void requestRecordPermission(){
    	ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_PERMISSION);
    }

	/**
     * 处理权限申请结果,相机和录音权限的结果回传给Unity
	 * @param requestCode 请求码
	 * @param permissions 请求的权限
	 * @param grantResults 权限结果
     */
	public  void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION:
                // Any result other than both entries granted, including an empty array from an
                // interrupted prompt, is only logged and nothing is sent to Unity.
                if (!(grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1]==PackageManager.PERMISSION_GRANTED)) {
                    Log.d("GetuiSdkDemo", "We highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some "
                            + "functions will not work");
                }
                break;
            case REQUEST_CAMERA_PERMISSION:
                // Only a single granted entry reports "1"; an empty or denied result reports "0".
                if(grantResults.length == 1 &&  grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                	PluginCallback.GetCameraPermissionResult("1");
                }
                else {
                	PluginCallback.GetCameraPermissionResult("0");
                }
                break;
            case REQUEST_RECORD_PERMISSION:
            	if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                	PluginCallback.GetAudioPermissionResult("1");
                }
                else {
                	PluginCallback.GetAudioPermissionResult("0");
                }
            	break;
        }
		
	}
	
	/**
	 * Stores cid before setting hasCid, so a reader that sees hasCid true also sees the cid stored
	 * with it.
	 */
	public void ReceiveCid(String cid)
	{
		this.cid = cid;
		hasCid = true;
		PluginCallback.Sendunity3dCid(cid);
	}
	
	public String getCid()
	{
		Log.d("getuihelper","get cid:"+cid);
		// Before ReceiveCid has run, callers get "" here instead of the unset field.
		if(!hasCid)
			return "";
		else return cid;
	}
	
	public String getCurCid()
	{
		Log.d("getuihelper","cid:"+cid);
		// Unlike getCid, this returns the field unchecked, so it is null before ReceiveCid runs.
		return cid;
	}
}
