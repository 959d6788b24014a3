package wendu.dsbridge;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * The app's WebView for the SDK's pages: JavaScript on, one bridge object, and the page's pending
 * file-chooser answer, which onReceiveNullValue answers with no file.
 */
public class DWebView extends WebView {
    private static final String BRIDGE_NAME = "_dsbridge";

    private static ValueCallback<Uri[]> pendingFileCallback;

    /** Which SDK screen shows the page (the agreement dialog sets 2). */
    public int fromFlag;

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
    }

    public void setJavascriptInterface(Object bridge) {
        addJavascriptInterface(bridge, BRIDGE_NAME);
    }

    /** The file input closed with no choice: the page gets null. */
    public static void onReceiveNullValue() {
        if (pendingFileCallback != null) {
            pendingFileCallback.onReceiveValue(null);
            pendingFileCallback = null;
        }
    }
}
