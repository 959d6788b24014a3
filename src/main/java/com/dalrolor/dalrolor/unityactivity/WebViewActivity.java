/*
 * Shows the static url full-screen in a WebView with JavaScript enabled, with a close button at
 * the top left. The client intercepts every navigation. URLs starting with the close prefix finish
 * the open instance, URLs starting with the unitysend prefix are passed whole to Unity, and all
 * other URLs load in the same WebView. The static current points to the open instance so the
 * client can finish it, and finish clears it.
 */
package com.dalrolor.dalrolor.unityactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dalrolor.dalrolor.newplugin.PluginCallback;
import com.dalrolor.dalrolor.util.Logger;

public class WebViewActivity extends Activity
{
    /**
     * Must be assigned before the activity starts, because it is read only once, in onCreate.
     */
    public static String url="";
    private WebView webView;
    private Button close;
    public static WebViewActivity current;

    private class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d("shouldOverrideUrlLoading "+url);
            // Finishes the instance held in current, which is not necessarily the one that owns
            // this view.
            if(url.startsWith("http://rydtsapp.close_webview"))
            {
                if(current!=null)
                {
                    current.finish();
                }
                return true;
            }
            else if(url.startsWith("http://rydtsapp.unitysend")){
                // The whole URL, including any query string, goes to Unity; the page itself does
                // not navigate.
                PluginCallback.Sendunity3dWebUrl(url);
                return true;
            }else{
                view.loadUrl(url);
                return true;
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Logger.d("WebViewActivity "+url);
        super.onCreate(savedInstanceState);
        current=this;
        FrameLayout layout = new FrameLayout(this);
        ViewGroup.LayoutParams vp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.addContentView(layout, vp);

        webView = new WebView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        layout.addView(webView,layoutParams);
        webView.loadUrl(url);
        // ARGB black with a low alpha, so the background is mostly transparent.
        webView.setBackgroundColor(0x10000000);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient());

        close=new Button(this);

        close.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);

        // Sizes and offsets here are in pixels: a 60 by 60 button placed 10 pixels from the
        // top-left corner.
        FrameLayout.LayoutParams layoutParams_close = new FrameLayout.LayoutParams(60,60);

        close.setWidth(60);
        close.setHeight(60);
        close.setX(10);
        close.setY(10);

        layout.addView(close,layoutParams_close
        );
        close.setWidth(60);
        close.setHeight(60);
        close.setX(10);
        close.setY(10);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.this.finish();
            }
        });


    }

    @Override
    public void finish() {
        // Cleared before super.finish, so a later close command does nothing once this instance is
        // closing.
        current=null;
        super.finish();
    }
}
