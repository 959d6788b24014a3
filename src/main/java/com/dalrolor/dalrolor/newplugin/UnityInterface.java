/*
 * Static entry points that Unity calls by class and method name to reach Android features and the
 * login and payment SDK. Most methods forward straight to the shared UnityInterfaceImp.instance
 * and return its result on the caller's thread. SDK initialisation, login, account change, pay,
 * the role reports and logout are instead posted to the UI thread of UnityPlayer.currentActivity
 * and return at once. Data made of several fields arrives as one string joined with "__" and is
 * split here before it is forwarded. ShowExit and ExitGame go to SqwanHelper and
 * UnityExitGameInterface instead of the Imp.
 */
package com.dalrolor.dalrolor.newplugin;

import com.dalrolor.dalrolor.sqwanhelper.SqwanHelper;
import com.dalrolor.dalrolor.util.Logger;
import com.unity3d.player.UnityPlayer;

public class UnityInterface{
	
	/**
	 * 注意：这里的方法名修改了都需要告诉unity开发人员重新提供相关方法，否则无法类名方法名无法对上，一定通知相关人员
	 */
	
	public static void ThrowException()
	{
		UnityInterfaceImp.instance.ThrowException();
	}
	
	public static int GetCurBattery()
	{
		return UnityInterfaceImp.instance.getCurBattery();
	}
	
	public static int GetRYSDKInitStatus()
	{
		// Returns the static SqwanHelper.SDK_INIT_STATUS as it stands and logs it. Nothing here
		// starts or waits for initialisation, so a call made before initRYSDK's posted task runs
		// sees the field's earlier value.
		int state = SqwanHelper.SDK_INIT_STATUS;
		
		Logger.d("call GetRYSDKInitStatus:"+state);
		return state;
	}
	
	public static void RestartApplication()
	{
		UnityInterfaceImp.instance.restartApplication();
	}
	
	public static void showSQWebDialog(String url)
	{
		UnityInterfaceImp.instance.showSQWebDialog(url);
	}
	public static void openWebView(String url)
	{
		UnityInterfaceImp.instance.openWebView(url);
	}
	
	public static void CopyTextToClipboard(String text)
	{
		UnityInterfaceImp.instance.CopyTextToClipboard(text);
	}
	
	public static String GetTextFromClipboard()
	{
		return UnityInterfaceImp.instance.GetTextFromClipboard();
	}
	
	public static int GetCameraNum()
	{
		return UnityInterfaceImp.instance.GetCameraNum();
	}
	public static boolean IsCameraCanUse()
	{
		return UnityInterfaceImp.instance.IsCameraCanUse();
	}
	public static void RequestCameraPermission()
	{
		UnityInterfaceImp.instance.RequestCameraPermission();
	}
	
	public static void RequestRecordPermission(){
		UnityInterfaceImp.instance.RequestRecordPermission();
	}
	
	public static boolean IsHasSomePermission(String permission){
		return UnityInterfaceImp.instance.IsHasSomePermission(permission);
	}
	
	public static boolean IsHasWriteSettingsPermission(){
		return UnityInterfaceImp.instance.IsHasWriteSettingsPermission();
	}
	
	
	public static String GetPhoneMsg()
	{
		return UnityInterfaceImp.instance.GetPhoneMsg();
	}
	
	public static void InstallApk(String path)
	{
		UnityInterfaceImp.instance.InstallApk(path);
	}
	
	public static String GetVersion()
	{
		return UnityInterfaceImp.instance.GetVersion();
	}
	
	public static String GetCurrentNetType()
	{
		return UnityInterfaceImp.instance.GetCurrentNetType();
	}
	
	public static int GetSignalStr()
	{
		return UnityInterfaceImp.instance.GetSignalStr();
	}
	
	public static String GetIMEI()
	{
		return UnityInterfaceImp.instance.GetIMEI();
	}

	
	// memory resource relative,memsize
	public static long GetSubMemoryLine()
	{
		return UnityInterfaceImp.instance.GetSubMemoryLine();
	}
	public static long GetCurUseMemorySize()
	{
		return UnityInterfaceImp.instance.GetCurUseMemorySize();
	}
	public static long GetFreeDiskSpace(){
		return UnityInterfaceImp.instance.GetFreeDiskSpace();
	}
	
	public static String GetAndroidID(){
		return UnityInterfaceImp.instance.GetAndroidID();
	}
	
	//Bright relative
	public static boolean isAutoBrightness()
	{
		return UnityInterfaceImp.instance.isAutoBrightness(); 
	}
	
	public static int getScreenBrightness()
	{
		return UnityInterfaceImp.instance.getScreenBrightness();
	}
	
	public static void setBrightness(int brightness)
	{
		UnityInterfaceImp.instance.setBrightness(brightness);
	}
	
	//设置此应用程序的屏幕亮度为手动模式。  
	public static void stopAutoBrightness()
	{
		UnityInterfaceImp.instance.stopAutoBrightness();
	}
	//设置此应用程序的屏幕亮度为自动模式。  
	public static void startAutoBrightness()
	{
		UnityInterfaceImp.instance.startAutoBrightness();
	}
	//设置屏幕的亮度  
	public static void saveBrightness(int brightness)
	{
		UnityInterfaceImp.instance.saveBrightness(brightness);
	}
	
	// getui relative
	public static String SDKGetUICurCid()
	{
		return UnityInterfaceImp.instance.SDKGetCurCid();
	}
	
    public static String SDKGetUICid()
	{
		return UnityInterfaceImp.instance.SDKGetCid();
	}
    
  //other
	
	public static String getGid(){
		Logger.d("-------------------------getgid and pid-------------------------");
		// Always returns the constant "0"; no SDK or Imp call is made.
		return "0";
	}
	
	public static String getSdkId(){
		Logger.d("-------------------------getSdkId-------------------------");
		return UnityInterfaceImp.instance.getSdkId();
	}
	public static String getSdkUser(){
		Logger.d("-------------------------getSdkUser-------------------------");
		return UnityInterfaceImp.instance.getSdkUser();
	}
	
	//sdk
	public static void GetNotification(){
		
	}
	/**
	 * Goes straight to SqwanHelper on the caller's thread, not through UnityInterfaceImp or
	 * runOnUiThread.
	 */
	public static void ShowExit(){
		SqwanHelper.instance.ShowExit();
	}
	public static void ExitGame(){
		UnityExitGameInterface.ExitGame();
	}
	
	public static void initRYSDK()
	{
		
		Logger.d( "-------------------------initRYSDK-------------------------");
		// Queued with runOnUiThread, so this returns to Unity before initialisation starts.
		// UnityPlayer.currentActivity must already be set, or the call throws NullPointerException
		// here.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UnityInterfaceImp.instance.initRYSDK();
			}
		});
	}
	
	public static void SDKLogin()
	{
		Logger.d( "-------------------------SDKLogin-------------------------");
		// Login is queued the same way. This method returns nothing, so any login result can reach
		// Unity only later, by another route.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UnityInterfaceImp.instance.SDKLogin();
			}
		});
	}
	public static void SDKChangeAccount()
	{
		Logger.d( "-------------------------SDKChangeAccount-------------------------");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UnityInterfaceImp.instance.SDKChangeAccount();
			}
		});
	}
	
	public static void SDKPay(String parm)
	{
		// The split runs on the calling thread, and the array needs at least 13 entries. For
		// example "a__b" yields two entries, so arr[2] throws ArrayIndexOutOfBoundsException
		// inside the posted task on the UI thread. String.split also drops trailing empty strings,
		// so empty final fields lower the count as well.
		final String[] arr = parm.split("__"); 
		Logger.d( "-------------------------SDKPay-------------------------\n" + parm);
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Fields are passed by position: arr[0] through arr[12] become the thirteen pay
				// arguments in order, and any entries past index 12 are ignored.
				UnityInterfaceImp.instance.SDKPay(arr[0], arr[1], arr[2], arr[3], arr[4], arr[5], arr[6], 
						arr[7], arr[8], arr[9], arr[10], arr[11], arr[12]);
			}
		});
	}
	public static void SetGameUGameData(String parm)
	{
		// Unlike SDKPay, this runs synchronously on the caller's thread and needs at least 11
		// fields. A shorter string throws ArrayIndexOutOfBoundsException back to the caller.
		String[] arr = parm.split("__"); 
		Logger.d( "-------------------------SetGameUGameData-------------------------\n" + parm);
		UnityInterfaceImp.instance.SetGameUGameData(arr[0], arr[1], arr[2], arr[3], 
				arr[4], arr[5], arr[6], arr[7],
				arr[8], arr[9], arr[10]);
	}
	
	public static void ReportSelectServer(final String parm)
	{
		Logger.d( "-------------------------ReportSelectServer-------------------------\n");
		// Parsing and reporting share one UI-thread task, so the game data is always set before
		// ReportSelectServer runs. If parm is too short, SetGameUGameData throws and the report is
		// skipped.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SetGameUGameData(parm);
				UnityInterfaceImp.instance.ReportSelectServer();
			}
		});
	}public static void ReportCreateRole(final String parm){
		Logger.d( "-------------------------ReportCreateRole-------------------------\n");
		// Same order as ReportSelectServer: the data from parm is stored first, then the
		// create-role report is made.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SetGameUGameData(parm);
				UnityInterfaceImp.instance.ReportCreateRole();
			}
		});
	}public static void ReportEnterGame(final String parm){
		Logger.d( "-------------------------ReportEnterGame-------------------------\n");
		// The data is stored first, then the enter-game report is made, in one UI-thread task.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SetGameUGameData(parm);
				UnityInterfaceImp.instance.ReportEnterGame();
			}
		});
	}
	public static void ReportRoleUpdate(final String parm){
		Logger.d( "-------------------------ReportRoleUpdate-------------------------\n");
		// Role-update data is stored before the report in the same task, as in the other reports.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SetGameUGameData(parm);
				UnityInterfaceImp.instance.ReportRoleUpdate();
			}
		});
	}
	public static void SDKLogout()
	{
		Logger.d( "-------------------------SDKLogout-------------------------1");
		// Logout is queued to the UI thread like login, so this call returns before logout
		// happens.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UnityInterfaceImp.instance.SDKLogout();
			}
		});
	}
	
	public static int GetScreenAdapationHeight(){
		return UnityInterfaceImp.instance.GetScreenAdapationHeight();	
	}
	
	public static int GetScreenAdapationHeightFromSDK()
	{
		return UnityInterfaceImp.instance.GetScreenAdapationHeightFromSDK();	
	}
	
	public static int GetSafeAreaBottom(){
		return UnityInterfaceImp.instance.GetSafeAreaBottom();
	}
	
	public static String GetMSAInfo(){
		// Forwards to GetOAID, so GetMSAInfo and GetOAID return the same value.
		return UnityInterfaceImp.instance.GetOAID();
	}
	
	public static String GetAndroidIDSDK(){
		return UnityInterfaceImp.instance.GetAndroidIDSDK();
	}
	
	public static String GetOAID(){
		return UnityInterfaceImp.instance.GetOAID();
	}
	
	public static String GetDevicePlatform(){
		return UnityInterfaceImp.instance.GetDevicePlatform();
	}
	
	public static String GetMac(){
		return UnityInterfaceImp.instance.GetMac();
	}
	
	public static String GetOSVersion(){
		return UnityInterfaceImp.instance.GetOSVersion();
	}
	public static String GetVersionName() {
		return UnityInterfaceImp.instance.GetVersionName();
	}
	public static String GetPhoneBrand() {
		return UnityInterfaceImp.instance.GetPhoneBrand();
	}
	public static String GetPhoneMF() {
		return UnityInterfaceImp.instance.GetPhoneMF();
	}
	public static String GetPhoneModel() {
		return UnityInterfaceImp.instance.GetPhoneModel();
	}
	
	public static String GetDeviceInfo(){
		return UnityInterfaceImp.instance.GetDeviceInfo();
	}
}
