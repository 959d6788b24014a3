package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.lanrato.gamessdk.modules.analysis.reporter.BaiduReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.BaseDataReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.GDTReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.IDataReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.JRTTReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.KSReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.PDDReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.UCGISMReporter;
import com.lanrato.h5gamessdk.IGameSDK;

import java.util.HashMap;
import java.util.Properties;

/**
 * The SDK's process-wide state: the application, the game's activity once the SDK's onCreate ran,
 * the game id, and the class whose fields name the SDK's resources.
 */
public class SDKAppManager {
    /**
     * volatile, so the double-checked getInstance never hands another thread a half-built
     * instance.
     */
    private static volatile SDKAppManager instance;

    private Application application;
    private Activity activity;
    private int gameId;
    private Class<?> resClass;
    private BaseDataReporter reporter;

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

    /**
     * Must run before the context, game id or resources are read. Until then getContext answers
     * null and getResName answers "". constantClass is only logged, but it must not be null.
     */
    public void init(Application application, int gameId, Class<?> constantClass, Class<?> resClass) {
        Logger.i("SDKAppManager init gameId:" + gameId + ", constants:" + constantClass.getSimpleName());
        this.application = application;
        this.gameId = gameId;
        this.resClass = resClass;
        initReporter(application);
    }

    /** Creates the reporter that channel.cfg names, and tells it the app launched. */
    private void initReporter(Application application) {
        Properties channel = SDKUtil.readPropertites(application, IGameSDK.CONFIG_CHANNEL_NAME);
        // A missing key means REPORTER_NONE. The value is trimmed, and one that is not a number
        // throws NumberFormatException out of init.
        switch (Integer.parseInt(channel.getProperty("reporter", String.valueOf(IDataReporter.REPORTER_NONE)).trim())) {
            case IDataReporter.REPORTER_JRTT:
                reporter = new JRTTReporter(application);
                break;
            case IDataReporter.REPORTER_UC:
                reporter = new UCGISMReporter(application);
                break;
            case IDataReporter.REPORTER_KS:
                reporter = new KSReporter(application);
                break;
            case IDataReporter.REPORTER_BAIDU:
                reporter = new BaiduReporter(application);
                break;
            case IDataReporter.REPORTER_PDD:
                reporter = new PDDReporter(application);
                break;
            case IDataReporter.REPORTER_GDT:
                reporter = new GDTReporter(application);
                break;
            // Any other id leaves reporter null, and no launch is reported.
            default:
                return;
        }
        // The reporter gets a copy of every channel.cfg entry, including its own "reporter" key.
        reporter.init(application, new HashMap<Object, Object>(channel));
        reporter.onLaunchApp();
    }

    /** The channel's analytics reporter, null when channel.cfg names none. */
    public IDataReporter getReporter() {
        return reporter;
    }

    /** The game's activity once the SDK's onCreate ran, else the application. */
    public Context getContext() {
        // null before init.
        return activity != null ? activity : application;
    }

    /** The game's activity; the reporter, its init done on the application, works on it from now. */
    public void setActivity(Activity activity) {
        // Passing null sends getContext back to the application.
        this.activity = activity;
        if (reporter != null) {
            reporter.setContext(activity);
        }
    }

    public int getGameId() {
        return gameId;
    }

    /** The resource name that the ResConstant field of this name holds, "" for an unknown key. */
    public String getResName(String key) {
        try {
            // get(null) reads a static field. A missing, non-static or non-String field ends in
            // the catch.
            return (String) resClass.getField(key).get(null);
        } catch (Exception e) {
            Logger.e("getResName no resource for key:" + key);
            return "";
        }
    }
}
