package com.elsavia.sdk;

import android.app.Application;
import android.os.Handler;

import com.elsavia.sdk.callback.onOaidGetCallback;
import com.elsavia.service.detect.ForegroundDetector;
import com.elsavia.service.detect.SessionListener;
import com.elsavia.tagent.AgentProxy;
import com.elsavia.tagent.DebugConfig;
import com.elsavia.tagent.TagentConfig;
import com.elsavia.tagent.TagentManager;
import com.elsavia.tool.LogUtil;
import com.lanrato.gamessdk.modules.third.OAIDManager;

import java.util.HashMap;

/**
 * The event agent's entry: init starts the TagentManager and a ForegroundDetector on the
 * Application; events and ended foreground sessions go to the manager, which counts them; they are
 * flushed to the encrypted file and uploaded every interval of the manager's, and at exit.
 */
public class GismSDK {
    private static Application application;
    private static TagentManager manager;

    public static void debug() {
        DebugConfig.enabled = true;
    }

    /** A second init is ignored. */
    public static synchronized void init(GismConfig config) {
        if (manager != null) {
            return;
        }
        application = config.application;
        TagentConfig tagentConfig = new TagentConfig();
        tagentConfig.appId = config.appId;
        tagentConfig.channel = config.appChannel;
        try {
            tagentConfig.appVersion = String.valueOf(application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), 0).versionName);
        } catch (Exception e) {
            LogUtil.log("no package info: " + e);
        }
        manager = new TagentManager(application, new AgentProxy(config.appId));
        manager.init(application, tagentConfig);
        final TagentManager agent = manager;
        repeat(agent.workerHandler, agent.flushRunnable, agent.flushInterval);
        repeat(agent.workerHandler, new Runnable() {
            @Override
            public void run() {
                agent.runAction(2);
            }
        }, agent.uploadInterval);
        ForegroundDetector detector = new ForegroundDetector(application);
        detector.listener = new SessionListener() {
            @Override
            public void onSessionEnd(long foregroundTime, long startTime, String log) {
                HashMap<String, String> session = new HashMap<>();
                session.put("duration", String.valueOf(foregroundTime));
                session.put("start", String.valueOf(startTime));
                session.put("pages", log);
                manager.onEvent("session", session);
            }

            @Override
            public void onPhoneState(long uniqueId, boolean stillWorking, boolean callByUser) {
                LogUtil.log("phone state " + uniqueId + ": working " + stillWorking + ", call " + callByUser);
            }
        };
    }

    /** Runs the task every interval ms on the handler's thread. */
    private static void repeat(final Handler handler, final Runnable task, final long interval) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                task.run();
                handler.postDelayed(this, interval);
            }
        }, interval);
    }

    /** An event of GismEventBuilder; dropped before init. */
    public static void onEvent(HashMap<String, String> event) {
        if (manager != null) {
            manager.onEvent(event.get("ev_ac"), event);
        }
    }

    public static void onLaunchApp() {
        HashMap<String, String> launch = new HashMap<>();
        launch.put("ev_ac", "launch");
        onEvent(launch);
    }

    public static void onExitApp() {
        if (manager != null) {
            manager.runAction(1);
            manager.runAction(2);
        }
    }

    /** Answers with each OAID that OAIDManager gives: the cached one first, then a changed one. */
    public static void getOaid(final onOaidGetCallback callback) {
        if (application == null) {
            return;
        }
        OAIDManager.getInstance(application).getDeviceIds(new OAIDManager.AppIdsUpdater() {
            @Override
            public void onReturnOAID(String oaid) {
                callback.onOaidGet(oaid);
            }

            @Override
            public void onError(String errMsg) {
                LogUtil.log("no oaid: " + errMsg);
            }
        });
    }
}
