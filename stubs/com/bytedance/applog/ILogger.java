/*
 * Stand-in for bytedance AppLog's com.bytedance.applog.ILogger (not rebuilt here): the log hook
 * JRTTReporter hands InitConfig.
 */
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable throwable);
}
