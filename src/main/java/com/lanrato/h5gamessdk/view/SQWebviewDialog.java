/*
 * Builds its view in onCreate, which Dialog runs when it is first shown, so a URL given before
 * then is kept in pendingUrl and loaded once the DWebView exists. The page gets a JsApi bridge for
 * the owner activity, http and https links stay inside the same WebView, and the window is
 * stretched to fill the screen.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gamesdk.baselibs.utils.ResourceMan;
import com.lanrato.h5gamessdk.activity.IWebUrl;
import com.lanrato.h5gamessdk.activity.JsApi;
import com.lanrato.h5gamessdk.manager.SDKAppManager;

import wendu.dsbridge.DWebView;

/** A dialog around a DWebView with a close icon: the user centre, the pay page. */
public class SQWebviewDialog extends BaseDialog implements IWebUrl {
    private View rootView;
    private DWebView webView;
    private String pendingUrl;

    public SQWebviewDialog(Context context) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(getContext()).inflate(ResourceMan.getLayoutId(getContext(), "sq_h5_sdk_dialog_webview"), null, false);
        webView = (DWebView) rootView.findViewById(ResourceMan.getResourceId(getContext(), "webview_dialog"));
        // getOwnerActivity is filled in by Dialog when it was built on an Activity context.
        webView.setJavascriptInterface(new JsApi(getOwnerActivity(), webView));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Other schemes return false, so the WebView's default handling applies to them.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }
        });
        rootView.findViewById(ResourceMan.getResourceId(getContext(), "img_dialog_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(rootView);
        // Set after setContentView so that the themed window fills the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Cleared after loading so that the pending page is loaded only once.
        if (pendingUrl != null) {
            webView.loadUrl(pendingUrl);
            pendingUrl = null;
        }
    }

    /** Loads the page, or keeps it for when the dialog is first shown. */
    public void loadUrl(String url) {
        // An empty URL is ignored and leaves any pending page in place.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (webView == null) {
            pendingUrl = url;
        } else {
            webView.loadUrl(url);
        }
    }
}
