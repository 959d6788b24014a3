package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.gamesdk.baselibs.utils.Logger;

/**
 * The SDK's process-wide state: the application, the game's activity once the SDK's onCreate ran,
 * the game id, and the class whose fields name the SDK's resources.
 */
public class SDKAppManager {
    private static volatile SDKAppManager instance;

    private Application application;
    private Activity activity;
    private int gameId;
    private Class<?> resClass;

    public static SDKAppManager getInstance() {
        if (instance == null) {
            synchronized (SDKAppManager.class) {
                if (instance == null) {
                    instance = new SDKAppManager();
                }
            }
        }
        return instance;
    }

    public void init(Application application, int gameId, Class<?> constantClass, Class<?> resClass) {
        Logger.i("SDKAppManager init gameId:" + gameId + ", constants:" + constantClass.getSimpleName());
        this.application = application;
        this.gameId = gameId;
        this.resClass = resClass;
    }

    /** The game's activity once the SDK's onCreate ran, else the application. */
    public Context getContext() {
        return activity != null ? activity : application;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Application getApplication() {
        return application;
    }

    public int getGameId() {
        return gameId;
    }

    /** The resource name that the ResConstant field of this name holds, "" for an unknown key. */
    public String getResName(String key) {
        try {
            return (String) resClass.getField(key).get(null);
        } catch (Exception e) {
            Logger.e("getResName no resource for key:" + key);
            return "";
        }
    }
}
