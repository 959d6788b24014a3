/*
 * Sends string messages from Java to the Unity scene. Each public method logs, then hands a fixed
 * Unity method name and its payload to Sendunitydata. Sendunitydata delivers them to the Unity
 * object named "Game" on the UI thread of UnityPlayer.currentActivity, so every call returns
 * before its message is sent. Only the cid and transmission senders check that activity for null
 * first; the rest need it already set.
 */
package com.dalrolor.dalrolor.newplugin;

import com.dalrolor.dalrolor.util.Logger;
import com.unity3d.player.UnityPlayer;

public class PluginCallback {
	
	public static void Sendunity3dWebUrl(String url){
		Logger.d( "send message to Unity3D, Sendunity3dWebUrl");
		Sendunitydata("OnWebUrl",url);
	}
	
	public static void Sendunity3dCid(String clientid){
		Logger.d( "send message to Unity3D, message data="+clientid);  
		// With no Unity activity the cid is only logged and then dropped.
		if(UnityPlayer.currentActivity!=null){
			Sendunitydata("OnReceiveGeTuiCid",clientid);
		}
	}
	
	public static void Sendunity3dTransmis(String transmisdata){
		Logger.d( "send message to Unity3D, message data="+transmisdata);  
		if(UnityPlayer.currentActivity!=null){
			Sendunitydata("OnReceiveTransmis",transmisdata);
		}
	}
	
	public static void Sendunity3dInputString(String inputstr){
		Logger.d( "send message to Unity3D, message data="+inputstr);  
		Sendunitydata("OnInputString",inputstr);
	}
	
	public static void Sendunity3dLoginData(String logindata){
		
		Logger.d( "send message to Unity3D, message data="+logindata);  
		Sendunitydata("OnReceiveLoginData", logindata);
		
	}
	
	public static void Sendunity3dChangeAccount(String logindata){
		Logger.d( "send message to Unity3D, OnReceiveChangeAccount");  
		Sendunitydata("OnReceiveChangeAccount", logindata);
	}
	
	public static void Sendunity3dSwithAccount(String logindata){
		Logger.d( "send message to Unity3D, OnReceiveChangeAccount");  
		Sendunitydata("OnReceiveSwitchAccount", logindata);
	}
	
	public static void Sendunity3dCancelLogin(){
		Logger.d( "send message to Unity3D, OnReceiveCancelLogin");  
		// Cancel carries no data, so an empty string is sent as the payload.
		Sendunitydata("OnReceiveCancelLogin", "");
	}
	
	public static void Sendunity3dPayResult(String payResult){
		Logger.d( "send message to Unity3D, OnPayResult");  
		Sendunitydata("OnPayResult", payResult);
	}
	
	public static void Sendunity3dNetChange(String netType)
	{
		Logger.d( "send message to Unity3D, OnReceiveNetChange");    
		Sendunitydata("OnReceiveNetChange", netType);
	}
	
	/**
	 * GetUIHelper passes "1" when the permission is granted and "0" otherwise.
	 */
	public static void GetCameraPermissionResult(String isPermission)
	{
		Logger.d( "send message to Unity3D, OnReceiveCameraPermission");
		Sendunitydata("OnReceiveCameraPermission",isPermission);
	}
	
	public static void GetAudioPermissionResult(String isPermission)
	{
		Logger.d( "send message to Unity3D, OnReceiveAudioPermission");
		Sendunitydata("OnReceiveAudioPermission", isPermission);
	}
	
	public static void GetBrightnessPermissionResult(String isPermission)
	{
		Logger.d( "send message to Unity3D, OnReceiveBrightnessPermission");
		Sendunitydata("OnReceiveBrightnessPermission", isPermission);
		
	}

	public static void Sendunity3dShareToWX(String code) {
		Logger.d( "send message to Unity3D, OnReceiveShareToWXCallBack, data="+code);  
		Sendunitydata("OnReceiveShareToWXCallBack", code);
	}
	
	public  static void Sendunity3dSdkInitStatus(String statecondtion)
	{
		Logger.d("send message to Unity3D,Sendunity3dSdkInitStatus, data="+statecondtion);
        Sendunitydata("OnReceiveSdkInitStatus",statecondtion);
	}
	  
  /**
   * Both arguments are final so the Runnable can capture them. currentActivity must be non-null,
   * or this throws NullPointerException before anything is posted.
   */
  static void Sendunitydata(final String methor,final String showstr)
  {
	  
	  UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try{
					
				// UnsatisfiedLinkError is raised when Unity's native library is not loaded. It and
				// any other Exception are logged and swallowed, so these failures do not propagate
				// onto the UI thread.
				UnityPlayer.UnitySendMessage("Game", methor, showstr);  
				
				}catch(UnsatisfiedLinkError e){
					Logger.d( "xxxxxxxxxxxxxx Sendunitydata UnsatisfiedLinkError:"+e.toString());
				}catch(Exception e){
					Logger.d("send message to Unity3D error:"+methor);
				}
			}
		});
    
  }
  
 
}
