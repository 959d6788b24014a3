package com.lanrato.h5gamessdk.activity;

import android.app.Activity;

import wendu.dsbridge.DWebView;

/** The bridge object that a page of the SDK's web views talks to. */
public class JsApi {
    /**
     * Takes the hosting activity and the web view whose pages call this object.
     */
    public JsApi(Activity activity, DWebView webView) {
    }
}
