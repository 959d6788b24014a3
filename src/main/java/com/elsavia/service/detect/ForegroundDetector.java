/*
 * Measures how long the app's activities spend in the foreground and reports that time as
 * sessions. Lifecycle callbacks open a slice when an activity resumes and close it on pause,
 * adding its length to a running total and a text log. A main-looper timer can cut the current
 * slice and reopen it, so long stays are reported in chunks. A session report goes to the listener
 * on each timeout and when the last created activity is destroyed, after which all state is reset.
 * Creating the first activity also starts a phone-state request whose result is passed straight to
 * the listener.
 */
package com.elsavia.service.detect;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;

import com.elsavia.tool.LogUtil;

public final class ForegroundDetector implements
        Application.ActivityLifecycleCallbacks,
        PhoneStateHelper.PhoneStateListener2,
        TimerHandler.TimerCallback {
    /**
     * Receives both session totals and phone-state results; each delivery is skipped while this is
     * null.
     */
    public SessionListener listener; // 结束会话时的数据回调

    /**
     * Counts activities created and not yet destroyed. Going from 0 to 1 starts collecting, and
     * returning to 0 stops everything.
     */
    public int createdCount = 0;

    /**
     * Sum of closed foreground slices in milliseconds since the last report; resetSession clears
     * it.
     */
    private long totalForegroundTime;
    /**
     * Set once per collecting period and cleared only by resetState, so reports after a timeout
     * keep the same start time.
     */
    private long sessionStartTime = 0; // 开启会话时间
    private StringBuffer sessionLog;
    /**
     * Keyed by the activity's hashCode, with one open slice per resumed activity.
     */
    private SparseArray<ActivityRecord> activities = new SparseArray<>(); // Activity 前台数据记录

    /**
     * Written on each resume and read by the timeout to pick the slice to cut. A paused activity
     * stays here until another one resumes.
     */
    public volatile int currentActivityId = 0; // 当前地一个在前台的 APP 内容界面

    private PhoneStateHelper phoneStateHelper; // 电话状态帮助类
    public TimerHandler timerHandler; // 超时处理帮助类

    /**
     * Becomes true only once a phone-state request has been made. A missing permission leaves it
     * false, so a later call can try again.
     */
    private volatile boolean collecting = false; // 是否收集中

    private Context appContext;

    /**
     * Registers for lifecycle callbacks at once, so activities created before construction are not
     * counted.
     */
    public ForegroundDetector(Application application) {
        appContext = application.getApplicationContext();
        this.phoneStateHelper = new PhoneStateHelper(appContext);
        // Bound to the main looper, so timer messages are handled on the thread that delivers
        // lifecycle callbacks.
        this.timerHandler = new TimerHandler(Looper.getMainLooper(), this);
        application.registerActivityLifecycleCallbacks(this);
        this.resetState();
    }

    /** 收集器状态重置 */
    private void resetState() {
        currentActivityId = 0;
        activities.clear();
        resetSession();
        collecting = false;
        sessionStartTime = 0;
    }

    /** 会话状态重置 */
    private void resetSession() {
        totalForegroundTime = 0;
        sessionLog = new StringBuffer();
    }

    /** 报告会话使用 */
    private void reportSession() {
        if (listener != null && totalForegroundTime > 0) {
            listener.onSessionEnd(totalForegroundTime, sessionStartTime, sessionLog.toString());
        }
        // Runs even when nothing was reported, so a session with zero foreground time is dropped
        // rather than carried into the next report.
        resetSession();
    }

    /**
     * 结束活跃状态记录的 Activity
     *
     * @param restart 是否重新开始
     * @return boolean 是否结束了 Activity
     */
    public final boolean endActivity(int activityId, boolean restart) {
        long now = System.currentTimeMillis();
        ActivityRecord record = activities.get(activityId);
        // A slice is closed only if it started strictly before now. A pause in the same
        // millisecond as the resume returns false and leaves the record in place.
        if (record != null && record.lastResumeTime < now) {
            activities.remove(activityId);
            if (restart) {
                // Restarting keeps the name and first start time, bumps resumeCount and opens a
                // new slice at now. For example, a slice resumed at 1000 and cut at 61000 adds
                // 60000 and reopens from 61000.
                activities.append(activityId, new ActivityRecord(record.activityName, record.resumeCount + 1, record.startTime, now));
            }
            // The log entry written below holds only this slice's duration, with startTime still
            // the first resume. A record cut by timeouts therefore appears several times with the
            // same startTime.
            long duration = now - record.lastResumeTime;

            // 总前台时间
            totalForegroundTime += duration;

            // 分项名 前台时间 创建时间 | ...
            sessionLog.append(record.activityName).append(":").append(duration).append(":").append(record.startTime).append("|");

            return true;
        }
        return false;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (createdCount == 0) {
            startCollecting(true);
        }
        createdCount++;
        LogUtil.log("onActivityCreated: " + createdCount);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        final long now = System.currentTimeMillis();
        final int resumeActivityId = activity.hashCode();
        currentActivityId = resumeActivityId;

        final String newActivityName = activity.getClass().getName();
        // A fresh record replaces any earlier one for this key, with resumeCount 0 and the slice
        // starting now. append falls back to an ordinary insert when the hash is not the largest
        // key.
        activities.append(resumeActivityId, new ActivityRecord(newActivityName, 0, now, now));

        // 启动超时计时
        TimerHandler handler = this.timerHandler;
        // Only a resume while the timer is idle schedules message 1. Later resumes leave the
        // pending timer as it is rather than pushing it back.
        if (!handler.running) {
            LogUtil.logWithTag("TimerHandler", "start");
            handler.running = true;
            handler.sendEmptyMessageDelayed(1, handler.interval);
        }

        LogUtil.log("onActivityResumed: " + activities.size());
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        // Closes the slice without reopening it, so time after the pause is not counted.
        endActivity(activity.hashCode(), false);

        LogUtil.log("onActivityPaused: " + activities.size());
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        createdCount--;
        if (createdCount == 0) {
            stop();
        }
        LogUtil.log("onActivityDestroyed: " + createdCount);
    }


    @Override
    public final void onPhoneStateResult(long uniqueId, boolean stillWorking, boolean callByUser) {
        if (this.listener != null) {
            listener.onPhoneState(uniqueId, stillWorking, callByUser);
        }
    }

    @Override
    public final void onTimeout() {
        // If the current activity has no open slice, for example it was paused and nothing has
        // resumed since, the timer is stopped. Otherwise the slice is cut and reopened.
        if (!endActivity(currentActivityId, true)) {
            timerHandler.stopTimer();
        }
        // Reports everything accumulated, including slices closed by earlier pauses.
        reportSession();
    }

    /** 停止所有工作 */
    public final void stop() {
        this.timerHandler.stopTimer();
        // Reporting must happen before resetState, because resetState also clears
        // sessionStartTime.
        reportSession();
        resetState();
    }

    /** 启动收集信息 */
    final void startCollecting(boolean fromLifeCycle) {
        if (!collecting) {
            // Keeps an existing start time, so a retry after a denied permission does not move it.
            if (sessionStartTime == 0) {
                sessionStartTime = System.currentTimeMillis();
            }

            if (fromLifeCycle && !hasPhoneStatePermission()) {
                // Leaves collecting false so the request can be attempted again later.
                return;
            }
            collecting = true;
            // sessionStartTime doubles as the request's id, which comes back as uniqueId in
            // onPhoneStateResult.
            this.phoneStateHelper.requestPhoneState(sessionStartTime, this);
        }
    }

    private boolean hasPhoneStatePermission() {
        // Before Android M permissions are granted at install, so only newer versions need a
        // runtime check.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                appContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * One open foreground slice. startTime is the first resume, lastResumeTime is the start of the
     * current slice, and resumeCount is how many times a timeout restarted it.
     */
    final class ActivityRecord {
        String activityName;
        int resumeCount;
        long startTime;
        long lastResumeTime;

        public ActivityRecord(String activityName, int resumeCount, long startTime, long lastResumeTime) {
            this.activityName = activityName;
            this.resumeCount = resumeCount;
            this.startTime = startTime;
            this.lastResumeTime = lastResumeTime;
        }
    }
}
