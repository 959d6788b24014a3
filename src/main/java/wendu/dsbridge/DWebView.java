package wendu.dsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lanrato.h5gamessdk.view.ImageSelectPopDialog;

import java.io.File;

/**
 * The app's WebView for the SDK's pages: JavaScript on, one bridge object, and a page's file input
 * answered through ImageSelectPopDialog: a photo picked or taken (the activity's result, handed on
 * to onPhotoResult) answers the page with the file, a popup closed with no choice with null.
 */
public class DWebView extends WebView {
    public static final int REQUEST_CODE_PICK_PHOTO = 0x5d01;
    public static final int REQUEST_CODE_TAKE_PHOTO = 0x5d02;

    private static final String BRIDGE_NAME = "_dsbridge";

    /**
     * Static, so one file request is open at a time across all DWebViews. The activity's result,
     * passed in statically, still finds it.
     */
    private static ValueCallback<Uri[]> pendingFileCallback;
    /**
     * Kept from takePic until the camera's result, since a capture with EXTRA_OUTPUT need not
     * return the URI in its data.
     */
    private static Uri photoUri;

    /** Which SDK screen shows the page (the agreement dialog sets 2). */
    public int fromFlag;

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // A request still open is answered with null first, so no page's input is left
                // waiting.
                onReceiveNullValue();
                pendingFileCallback = callback;
                showImageSelect();
                // true tells WebView that this callback will be answered here.
                return true;
            }
        });
    }

    private Activity activity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers, such as a dialog's themed context, until it reaches the
        // activity that startActivityForResult needs.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    private void showImageSelect() {
        final Activity activity = activity();
        new ImageSelectPopDialog(activity, new ImageSelectPopDialog.OnItemClickListener() {
            @Override
            public void takePic() {
                // Every photo reuses this one private file, so a new photo replaces the last.
                File photo = new File(activity.getFilesDir(), "sdk_photo.jpg");
                // FileProvider needs this authority to match the provider declared in the
                // manifest, and the files dir to be one of its paths; otherwise getUriForFile
                // throws.
                photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
                Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.startActivityForResult(capture, REQUEST_CODE_TAKE_PHOTO);
            }

            @Override
            public void selectPic() {
                activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CODE_PICK_PHOTO);
            }
        }).show(this);
    }

    public void setJavascriptInterface(Object bridge) {
        // Pages reach the bridge as window._dsbridge. A second call replaces the first object.
        addJavascriptInterface(bridge, BRIDGE_NAME);
    }

    private static void answer(Uri[] files) {
        if (pendingFileCallback != null) {
            pendingFileCallback.onReceiveValue(files);
            // Cleared after answering, so the callback is used only once. A later result with
            // nothing pending is dropped.
            pendingFileCallback = null;
        }
    }

    /** The file input closed with no choice: the page gets null. */
    public static void onReceiveNullValue() {
        answer(null);
    }

    /** The photo that the picker or the camera gave back answers the page's file input. */
    public static void onPhotoResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, so the activity can pass every result here.
        if (requestCode == REQUEST_CODE_PICK_PHOTO) {
            // A cancelled pick, or one with no data, answers null, which releases the page's
            // input.
            Uri picked = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            answer(picked == null ? null : new Uri[]{picked});
        } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            answer(resultCode == Activity.RESULT_OK ? new Uri[]{photoUri} : null);
        }
    }
}
