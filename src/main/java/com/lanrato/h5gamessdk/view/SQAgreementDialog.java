/*
 * Shows a non-cancelable dialog with a DWebView and two tabs that load agreement pages whose URLs
 * come from AgreementManager. The tab is selected by fromSDKFlag. The close and confirm buttons
 * each notify the optional DialogDismissCallback and then dismiss. Confirm also marks the
 * agreement as checked. Views exist only after onCreate, so setForce before that is stored and
 * reapplied by initView, and loadUrl before that does nothing.
 */
package com.lanrato.h5gamessdk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.lanrato.h5gamessdk.activity.IWebUrl;
import com.lanrato.h5gamessdk.activity.JsApi;
import com.lanrato.h5gamessdk.manager.AgreementManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;

import wendu.dsbridge.DWebView;

@SuppressWarnings("ALL")
public class SQAgreementDialog extends BaseDialog implements View.OnClickListener, IWebUrl {
    private static final String TAG = "SQAgreementDialog";
    public static boolean isShowing = false;
    private View rootView;
    private View closeBtn;
    private Button conformBtn;
    private View yszcLayout;
    private View zcxyLayout;
    private View zcxyIndexView;
    private View yszcIndexView;
    private DWebView webView;
    private String userAgreementUrl;
    /**
     * When true, the close button is hidden, so confirm is the only button that closes the dialog.
     */
    private boolean isForce = false;

    public SQAgreementDialog(Context context) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
    }

    public SQAgreementDialog(Context context, int themeResId) {
        // The style is looked up by resource name through SDKAppManager and ResourceMan.
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
    }

    public View getRootView() {
        return rootView;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        // Outside taps and the back key do not close the dialog; only the close and confirm
        // buttons end it.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    /**
     * Hides close at once if the views already exist; called before onCreate, initView applies it.
     */
    public void setForce(boolean isForce) {
        this.isForce = isForce;
        if (isForce) {
            if (closeBtn != null) {
                closeBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    @TargetApi(19)
    public void hide() {
        // Calling hide() fully dismisses the dialog.
        super.dismiss();
    }

    public void setDismissListn(DialogDismissCallback dismissListn) {
        this.dismissListn = dismissListn;
    }

    private DialogDismissCallback dismissListn;

    public interface DialogDismissCallback {
        void onCancel();

        void onConform();
    }
    public void loadUrl(String url){
        Logger.i("webview dialog load url:" + url);
        // An empty URL, or a call before onCreate has created webView, is ignored and only logged.
        if (!TextUtils.isEmpty(url) && webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * 1 marks the yszc tab and 2 the zcxy tab; the value is also passed to getUserAgreementUrl to
     * pick the page. It starts at 1, so the yszc tab counts as already selected.
     */
    public int fromSDKFlag = 1;

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(
                ResourceMan.getLayoutId(getContext(), SDKAppManager.getInstance().getResName("SDK_DIALOG_AGREENMENT")), null
                , false);
        closeBtn = findView("img_dialog_close");
        conformBtn = (Button) findView("btn_ok");
        webView = (DWebView) findView("webview_dialog");
        webView.fromFlag = 2;
        yszcLayout = findView("layout_agreement_switch_nav_index_yszc");
        zcxyLayout = findView("layout_agreement_switch_nav_index_zcxy");
        yszcIndexView = findView("view_agreement_switch_nav_index_yszc");
        zcxyIndexView = findView("view_agreement_switch_nav_index_zcxy");

        webView.setJavascriptInterface(new JsApi(getOwnerActivity(), webView));
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.e("[webview] onReceivedSslError");
                // On any SSL error the load is cancelled, so the page fails instead of continuing
                // over that connection.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView wv, String url) {
                // http and https links are loaded in this same WebView and reported as handled.
                // Any other scheme returns false, leaving the WebView to handle it itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    wv.loadUrl(url);
                    return true;
                }
                return false;
            }
        });

        closeBtn.setOnClickListener(this);
        // Reapplies a force setting made before onCreate, now that closeBtn exists.
        setForce(isForce);
        setCanceledOnTouchOutside(false);
        yszcLayout.setOnClickListener(this);
        zcxyLayout.setOnClickListener(this);

        conformBtn.setOnClickListener(this);
    }



    private View findView(String res) {
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(), res));
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            onCancel();
        } else if (v == yszcLayout) {
            // Tapping the tab already selected does nothing, so no reload happens. For example,
            // with the flag at 1, a tap on zcxy sets it to 2, swaps the indicators and loads page
            // 2, and a second zcxy tap returns here.
            if (fromSDKFlag == 1) {
                return;
            }
            fromSDKFlag = 1;
            yszcIndexView.setVisibility(View.VISIBLE);
            zcxyIndexView.setVisibility(View.INVISIBLE);
            loadUrl(AgreementManager.getInstance().getUserAgreementUrl(fromSDKFlag));
        } else if (v == zcxyLayout) {
            if (fromSDKFlag == 2) {
                return;
            }
            fromSDKFlag = 2;
            yszcIndexView.setVisibility(View.INVISIBLE);
            zcxyIndexView.setVisibility(View.VISIBLE);
            loadUrl(AgreementManager.getInstance().getUserAgreementUrl(fromSDKFlag));
        } else if (v == conformBtn) {
            onConform();
        }
    }

    private void onConform() {
        if (dismissListn != null) {
            // The callback runs before dismiss(), and the agreement is marked checked only on this
            // confirm path.
            dismissListn.onConform();
        }
        dismiss();
        AgreementManager.getInstance().setAgreementChecked(true);
    }

    /**
     * Public, so callers can close the dialog as a cancel; it notifies onCancel and dismisses
     * without marking the agreement checked.
     */
    public void onCancel() {
        if (dismissListn != null) {
            dismissListn.onCancel();
        }
        dismiss();
    }

}
