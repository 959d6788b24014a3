/*
 * Initializes the SDK when the app process starts, and only in the main process. It hands
 * SDKAppManager a fixed id plus the Constant and ResConstant classes, and uses an Application set
 * through setApplication in place of itself when one was provided. attachBaseContext runs before
 * onCreate and creates the OAIDManager singleton with the base context.
 */
package com.lanrato.h5gamessdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lanrato.gamessdk.modules.third.OAIDManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.AppUtil;
import com.gamesdk.baselibs.utils.Logger;

public class GameSDKApplication extends Application {

    /**
     * Only takes effect if set before onCreate runs initApplication.
     */
    public Application usdkApplication;

    public void setApplication(Application application) {
        Logger.i("setApplication() application:" + application);
        this.usdkApplication = application;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        String processName = getCurrentProcessName();

        // 主进程执行
        if (TextUtils.isEmpty(processName) || getPackageName().equals(processName)) {
            initApplication();
        }
    }

    private void initApplication() {
        Logger.i("initApplication(),application:" + usdkApplication);
        Application application = usdkApplication != null ? usdkApplication : this;
        SDKAppManager.getInstance().init(application, 1037, Constant.class, ResConstant.class);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // As the first getInstance call, this fixes the context OAIDManager keeps for the whole
        // process.
        OAIDManager.getInstance(base).init(base);
    }

    /**
     * Falls back to a lookup by the current pid when the first lookup returns empty.
     */
    private String getCurrentProcessName() {
        String proName = AppUtil.getCurrentProcessName(this);
        if (TextUtils.isEmpty(proName)) {
            proName = AppUtil.getProcessName(android.os.Process.myPid());
        }

        return proName;
    }

}
