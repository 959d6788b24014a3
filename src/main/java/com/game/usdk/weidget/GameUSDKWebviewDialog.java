/*
 * Shows a web page in a dialog that cannot be cancelled by touching outside it or by the cancel
 * key. Each setter saves its value in a field and also pushes it to the BaseCommonWebView if the
 * view already exists. onCreate then builds the view through initView, which copies the saved
 * title, button title, tips and check state onto it. When the view reports that it has closed, the
 * dialog dismisses itself.
 */
package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.game.usdk.xutils.tools.utils.ResUtil;

public class GameUSDKWebviewDialog extends Dialog{

    private BaseCommonWebView rootView;
    private TextView titleView;
    private String msg;
    private String title;
    private String btnTitle;
    private String showAgainTips;
    private boolean isCheck;

    public View getRootView(){
        return rootView;
    }

    public GameUSDKWebviewDialog(@NonNull Context context) {
        super(context, ResUtil.style(context, "GameSDKCommonDialog"));
    }

    public GameUSDKWebviewDialog(@NonNull Context context, int themeResId) {
        super(context, ResUtil.style(context, "GameSDKCommonDialog"));
    }

    public void setTitle(String title) {
        this.title = title;
        // Before onCreate rootView is null; initView applies the stored title.
        if (rootView != null) {
            rootView.setTitle(title);
        }
    }

    public void setBtnTitle(String title){
        btnTitle = title;
        if (rootView != null) {
            rootView.setBtnTitle(title);
        }
    }

    public void setShowAgainTips(String tips){
        showAgainTips = tips;
        if (rootView != null) {
            rootView.setShowAgainTips(tips);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run before setContentView, because rootView stays null until initView
        // creates it.
        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initView(){
        rootView = new BaseCommonWebView(getContext());
        if (title != null) rootView.setTitle(title);
        if (btnTitle != null) rootView.setBtnTitle(btnTitle);
        // Unlike the title and button title, the tips and the check flag are always passed on, so
        // a null tips value reaches the view as is.
        rootView.setShowAgainTips(showAgainTips);
        rootView.setIsCheck(isCheck);
        // A close action inside the web view is the way the dialog goes away, since onCreate makes
        // it non-cancelable.
        rootView.setWebViewCloseCallBack(new BaseCommonWebView.WebViewCloseCallBack() {
            @Override
            public void onClosed() {
                dismiss();
            }
        });
    }

    /**
     * Call this only after the dialog has been shown; an earlier call finds rootView null and
     * drops the URL, which is not stored anywhere.
     */
    public void load(String url){
        if (rootView != null) rootView.load(url);
    }

    private boolean isBackAvailable = true;
    /**
     * Overrides Dialog's back handling without calling super, so the back key never dismisses the
     * dialog; it only steps the view back, and only while the back button is enabled.
     */
    public void onBackPressed(){
        if (rootView != null && isBackAvailable) rootView.back();
    }

    /**
     * Has an effect only once onCreate has built the view, because no field keeps this value for
     * initView.
     */
    public void setCloseButtonVisible(boolean isVisible){
        if (rootView != null) {
            rootView.setCloseButtonVisible(isVisible);
        }
    }

    public void setBackButtonVisible(boolean isVisible){
        // Back handling is switched off together with the back button, also before the view
        // exists.
        isBackAvailable = isVisible;
        if (rootView!=null){
            rootView.setBackButtonVisible(isVisible);
        }
    }

    public void setIsCheck(boolean isCheck){
        this.isCheck = isCheck;
        if (rootView!=null){
            rootView.setIsCheck(isCheck);
        }
    }
}
