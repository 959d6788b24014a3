/*
 * Hosts the Unity player and hands each lifecycle, result and configuration callback to one
 * ActivityHandler. Most overrides call super first and the handler second. onCreate follows a
 * fixed order: it suppresses the hidden-API warning, initialises the native library with the
 * internal files path, creates the Unity player through super, and only then runs the handler.
 * ShowWebDialog opens WebViewActivity and passes it the URL through a static field.
 */
package com.dalrolor.dalrolor.unityactivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dalrolor.dalrolor.util.Boostrap;
import com.dalrolor.dalrolor.util.Logger;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class UnityActivity extends UnityPlayerActivity {
    private ActivityHandler handler = new ActivityHandler();
    /**
     * Links the handler in the constructor so it already has the activity when handler.onCreate
     * runs.
     */
    public UnityActivity() {
        handler.SetUnityActitivy(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        closeAndroidPDialog();

        // The internal files directory of the app; native setup must finish before super.onCreate
        // starts the Unity player.
        String szRootPath = getApplication().getApplicationContext().getFilesDir().getPath();
        Boostrap.InitNativeLibBeforeUnityPlay(szRootPath);

        super.onCreate(savedInstanceState);
        
        // Runs after the Unity player activity has finished its own creation.
        handler.onCreate(savedInstanceState);
        try {
            // Blocks the main thread for one second after setup; an interrupt simply ends the wait
            // early.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
    }

    // Suppresses the hidden API warning dialog on Android P.
    private void closeAndroidPDialog() {
        // Each reflective step has its own try, so a failure in the first does not skip the
        // second.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
        Class cls = Class.forName("android.app.ActivityThread");
        Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null target. Setting the
            // flag on that object makes the framework treat the warning as already shown.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        handler.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        handler.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        handler.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        handler.onPause();
    }

    @Override
    public void onBackPressed() {
        handler.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();

        handler.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.onDestroy();

    } 

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handler.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handler.onConfigurationChanged(newConfig);
    }


    public void ShowWebDialog(String url)
    {
        Logger.d("ShowWebDialog");
        Intent intent =new Intent(this,WebViewActivity.class);
        // Set before startActivity because WebViewActivity reads it in onCreate; a second call
        // made before that overwrites the URL.
        WebViewActivity.url=url;
        this.startActivity(intent);
    }
}
