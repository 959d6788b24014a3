/*
 * Opens WebViewActivity on a fixed URL and calls its WebViewClient's shouldOverrideUrlLoading
 * directly, checking how each kind of URL is handled, along with the close button.
 */
package com.dalrolor.dalrolor.unityactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.dalrolor.dalrolor.UnityLog;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private WebViewActivity page;
    private WebView webView;
    private Button close;

    @Before
    public void openPage() {
        // The game activity is built first. The static url must be set before the page is built,
        // because the page loads it on creation.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        WebViewActivity.url = "http://127.0.0.1/notice.html";
        page = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // The page's root layout holds the web view at index 0 and the close button at index 1.
        ViewGroup layout = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        webView = (WebView) layout.getChildAt(0);
        close = (Button) layout.getChildAt(1);
    }

    private boolean navigate(String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        return client.shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void opensTheGivenUrlAndLoadsOtherLinksInPlace() {
        assertEquals("http://127.0.0.1/notice.html", shadowOf(webView).getLastLoadedUrl());
        // An ordinary link loads in the same web view, and Unity hears nothing.
        navigate("http://127.0.0.1/next.html");
        assertEquals("http://127.0.0.1/next.html", shadowOf(webView).getLastLoadedUrl());
        assertFalse(page.isFinishing());
        assertEquals(Collections.emptyList(), UnityLog.messages());
    }

    @Test
    public void closeUrlFinishesThePage() {
        // The close URL is consumed: the page finishes, WebViewActivity.current becomes null, and
        // nothing new loads.
        assertTrue(navigate("http://rydtsapp.close_webview"));
        assertTrue(page.isFinishing());
        assertNull(WebViewActivity.current);
        assertEquals("http://127.0.0.1/notice.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void unitysendUrlGoesToUnity() {
        assertTrue(navigate("http://rydtsapp.unitysend?award=7"));
        assertEquals(Collections.singletonList("Game.OnWebUrl(http://rydtsapp.unitysend?award=7)"),
                UnityLog.messages());
        assertFalse(page.isFinishing());
        assertEquals("http://127.0.0.1/notice.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void closeButtonFinishesThePage() {
        // The button closes the page the same way the close URL does, also clearing
        // WebViewActivity.current.
        close.performClick();
        assertTrue(page.isFinishing());
        assertNull(WebViewActivity.current);
    }
}
