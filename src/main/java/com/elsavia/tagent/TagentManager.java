/*
 * Collects analytics events in memory and moves them to disk and then to the network, all on one
 * background thread. Events are added to a cache through the worker handler. Action 1 turns the
 * cached counts into text lines, encrypts them and writes them through the file model, while
 * action 2 reads saved files and sends them through the uploader. Nothing is accepted until init
 * has stored the file and upload settings and the static upload parameters. reportUploadResult
 * turns an upload size into one more event recorded through the same cache.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.elsavia.tagent.monitor.MonitorDump;
import com.elsavia.tagent.monitor.MonitorRecorder;
import com.elsavia.tool.LogUtil;
import com.elsavia.tool.PrefsUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 远程埋点管理器入口
 */
public class TagentManager implements TagentApi, TagentModel.Listener, Uploader.Callback, Uploader.ResultListener {
    /**
     * Loaded from preferences with a default of true and cleared on the first upload attempt, so
     * the run-id wait happens at most once while the stored flag stays false.
     */
    private volatile boolean firstRun = true;
    private boolean initialized = false;
    private Context context;
    private TagentModel fileModel;
    private Uploader uploader;
    /**
     * Filled by onEvent tasks and emptied only after a successful flush.
     */
    EventCache cache;
    public Handler workerHandler;
    /**
     * All posted work runs on this one thread, so events, flushes and uploads execute one after
     * another in posting order.
     */
    private HandlerThread workerThread;
    public int flushInterval;
    public long uploadInterval;
    /**
     * Running this only posts a flush; the flush itself happens later on the worker thread.
     */
    public Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            runAction(1);
        }
    };

    public TagentManager(Context context, AgentProxy agentProxy) {
        this.context = context;
        workerThread = new HandlerThread("TagentManager", Process.THREAD_PRIORITY_DEFAULT);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

        this.cache = new EventCache();
        this.fileModel = new TagentModel(context, agentProxy);
        this.uploader = new Uploader(agentProxy);
        this.uploader.setCallback(this);
        this.uploader.setFileModel(this.fileModel);
        this.fileModel.listener = this;
        this.uploader.resultListener = this;

        // Reads the persisted first-run flag, which defaults to true when it has never been
        // written.
        this.firstRun = PrefsUtil.getPrefs(this.context).getBoolean("cf79c465b621", true);
    }

    @Override
    public void init(Context context, TagentConfig config) {
        // Repeat calls are ignored, so the first config wins.
        if (workerHandler == null || initialized) {
            return;
        }
        if (DebugConfig.enabled) {
            Log.d("TagentManager", config.toString());
        }
        this.fileModel.fileSetting = config.fileSetting;
        this.uploader.uploadSetting = config.uploadSetting;

        this.uploader.context = context;
        // UploadParams is static, so these values are shared by every upload from any instance.
        UploadParams.init(context);
        UploadParams.setAppId(config.appId);
        UploadParams.setAppVersion(config.appVersion);
        UploadParams.setChannel(config.channel);
        UploadParams.setUserId(config.userId);
        UploadParams.setSdkVersion(config.sdkVersion);
        this.flushInterval = config.flushInterval;
        this.uploadInterval = config.uploadInterval;
        if (DebugConfig.enabled) {
            MonitorRecorder.init(context);
        }
        // Set last. Until then, onEvent and runAction drop their work rather than queue it.
        initialized = true;
    }

    @Override
    public void onEvent(final String id, final HashMap<String, String> map) {
        if (workerHandler == null || !initialized) {
            return;
        }
        // The add runs on the worker thread, so it is ordered with the flushes and uploads posted
        // around it.
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // 事件写入缓存
                cache.add(id, map);
            }
        });
    }

    /**
     * 执行一个操作
     *
     * @param action 操作类型
     */
    public void runAction(final int action) {
        if (workerHandler == null || !initialized) {
            return;
        }
        // The switch runs on the worker thread, and action values other than 1 and 2 are ignored.
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (action) {
                    case 1:
                        if (DebugConfig.enabled) {
                            Log.d("TagentManager", "action flush");
                        }
                        // The lock is on the class, so flushes and uploads exclude each other
                        // across all instances, not only within this worker thread.
                        synchronized (TagentManager.class) {
                            TagentModel model = fileModel;
                            HashMap<String, Integer> events = cache.getEvents();
                            boolean success;
                            if (events.isEmpty()) {
                                LogUtil.logWithTag("TagentModel", "begin save to file but cache empty, quit");
                                success = false;
                            } else {
                                String time = TagentUtils.currentTime();
                                StringBuilder builder = new StringBuilder();
                                for (String key : events.keySet()) {
                                    // Each key becomes one line with its count and a shared
                                    // timestamp. A key K counted 3 times gives K, then ev_vl=3,
                                    // then the stm field and a newline.
                                    builder.append(key).append("ev_vl=").append(events.get(key)).append("`stm=")
                                            .append(time).append("`\n");
                                }
                                if (DebugConfig.enabled) {
                                    Log.d("TagentModel", "save to file " + builder.toString());
                                }
                                String encrypted = model.encryptor.encrypt(builder.toString());
                                LogUtil.logWithTag("TagentModel",
                                        "encrypted upload content: ".concat(String.valueOf(encrypted)));
                                // An empty result from the encryptor is treated as a failed save.
                                if (TextUtils.isEmpty(encrypted)) {
                                    success = false;
                                } else {
                                    success = model.saveToFile(encrypted.getBytes());
                                    LogUtil.logWithTag("TagentModel",
                                            "save file result : ".concat(String.valueOf(success)));
                                    if (success && DebugConfig.enabled) {
                                        MonitorDump.dumpSaved(events);
                                    }
                                }
                            }
                            if (success) {
                                // The cache is cleared only after the file was written, so a
                                // failed flush keeps its events for the next try.
                                cache.events.clear();
                            } else {
                                if (DebugConfig.enabled) {
                                    Log.e("TagentManager", "save to file fail!!!");
                                }
                            }
                        }
                        break;
                    case 2:
                        if (DebugConfig.enabled) {
                            Log.d("TagentManager", "action upload");
                        }
                        synchronized (TagentManager.class) {
                            TagentUtils.prepare(uploader.context);
                            // A second upload is refused while one is in progress. The return
                            // leaves both the synchronized block and the task.
                            if (uploader.uploading) {
                                if (DebugConfig.enabled) {
                                    Log.d("TagentManager", "limit by time or uploading now");
                                }
                                return;
                            }
                            // From here on, every exit path sets uploading back to false.
                            uploader.uploading = true;

                            // 是否获取 runId
                            boolean runIdFailed = false;
                            // The flag is cleared and persisted before the check, so the wait
                            // below happens at most once even if this upload then fails.
                            if (firstRun) {
                                firstRun = false;
                                PrefsUtil.getPrefs(context).edit().putBoolean("cf79c465b621", false).apply();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    // From Android Q on, an empty run id on the first upload
                                    // triggers a short wait.
                                    if (TextUtils.isEmpty(TagentUtils.getRunId(context))) {
                                        runIdFailed = true;
                                    }
                                }
                            }

                            if (runIdFailed) {
                                LogUtil.logWithTag("TagentManager", "upload checking...");
                                try {
                                    // Blocks the worker thread for two seconds before reading
                                    // files, so queued events and flushes wait too. An interrupt
                                    // just ends the wait early.
                                    Thread.sleep(2000);
                                } catch (Throwable e) {
                                }
                            }
                            List<String> uploadList = fileModel.readUploadList();
                            // Nothing saved means nothing to send, so the flag is released before
                            // returning.
                            if (uploadList == null || uploadList.isEmpty()) {
                                if (DebugConfig.enabled) {
                                    Log.d("TagentManager", "upload list from file is empty");
                                }
                                uploader.uploading = false;
                                return;
                            }

                            if (DebugConfig.enabled) {
                                MonitorDump.dumpUploaded(uploadList);
                            }
                            Uploader sender = uploader;
                            // 上传数据
                            try {
                                UploadParams.refresh();
                                // Exceptions from refreshing parameters or sending are caught and
                                // logged. This way the uploading flag is still cleared and the
                                // worker thread keeps running.
                                sender.send(sender.buildPayload(uploadList));
                            } catch (Throwable e) {
                                LogUtil.logWithTag("TagentManager", "upload failed: " + e);
                            }
                            uploader.uploading = false;
                        }

                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onStateChanged() {
    }

    @Override
    public void reportUploadResult(int size) {
        // Builds a monitor event with rst set to 1 and the uploaded size.
        HashMap<String, String> eventInfo = new HashMap<>();
        eventInfo.put("rst", "1");
        eventInfo.put("size", String.valueOf(size));
        if (DebugConfig.enabled) {
            int evCnt = MonitorRecorder.getEventCount();
            int svCnt = MonitorRecorder.getSaveCount();
            int geCnt = MonitorRecorder.getFetchCount();
            int cacheCount = cache.getCount();
            Log.d("TagentManager", "event count " + evCnt + " save count " + svCnt + " get count " + geCnt + "cache count " + cacheCount);
            // The debug counters are attached only when saves are at least as many as fetches. The
            // counter files are reset either way, with on_event.log set to the current cache
            // count.
            if (svCnt >= geCnt) {
                eventInfo.put("ev_cnt", String.valueOf(evCnt));
                eventInfo.put("sv_cnt", String.valueOf(svCnt));
                eventInfo.put("get_cnt", String.valueOf(geCnt));
                eventInfo.put("cch_cnt", String.valueOf(cacheCount));
                MonitorRecorder.writeLog("upl_suc.log", new StringBuilder().append(evCnt).append(",").append(svCnt).append(",").append(geCnt).append(",").append(cacheCount).toString());
            }
            MonitorRecorder.writeCount("on_event.log", cacheCount);
            MonitorRecorder.writeCount("save_file.log", 0);
            MonitorRecorder.writeCount("get_file.log", 0);
        }
        eventInfo.put("ev_ct", "monitor");
        eventInfo.put("ev_ac", "upSuc");
        // The result goes through onEvent like any other event. It is cached and written out only
        // by a later flush, and it is dropped if init has not run.
        onEvent("upSuc", eventInfo);
    }
}
