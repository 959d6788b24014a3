package com.game.usdk.xutils.http;

import android.os.AsyncTask;

/** A request run on the background pool, its result handed back on the main thread. */
public abstract class SDKAsyncTask extends AsyncTask<String, Integer, String> {
    public void asyncExecute(String... params) {
        // The thread pool runs tasks in parallel, where plain execute runs them one at a time.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
