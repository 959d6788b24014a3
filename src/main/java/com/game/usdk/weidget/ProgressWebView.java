/*
 * Builds its loading bar in the constructor: a horizontal ProgressBar 3dp tall, added as a child
 * and stretched to the view's width. The plain WebViewClient keeps link loads in this view, and
 * the chrome client drives the bar, hiding it at 100.
 */
package com.game.usdk.weidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/** A WebView that keeps its pages in itself and shows their loading in a thin bar along its top. */
public class ProgressWebView extends WebView {
    private ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // 3dp in pixels. At density 2.0 that is 6 px; the cast truncates, so density 1.5 gives
        // 4.5, which becomes 4.
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        // WebView's own LayoutParams with x 0 and y 0 pins the bar to the top-left corner.
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
