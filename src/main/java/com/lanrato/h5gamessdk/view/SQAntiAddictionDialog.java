/*
 * Shows an anti-addiction notice that cannot be cancelled, in one of three states: an off-line
 * tip, a forced limit, or a reminder shown on each login. The title, content and description
 * setters store their values in fields, and they touch the views only once onCreate has inflated
 * them. updateState then re-applies the stored values according to mState. The state also sets the
 * button's mode. In the forced-limit state the button reads "切换帐号" and clicking it logs out before
 * closing. In the other two states it reads "我知道了" and clicking it only closes. Every click on the
 * button tells the dismiss listener and then dismisses.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * 防沉迷dialog
 * 可以有以下状态：
 * 1.下线提醒
 * 2.强制下线
 * 3.每次登录提醒
 */
public class SQAntiAddictionDialog extends BaseDialog implements View.OnClickListener {
    public static final int CODE_ANTIADDICTION_STATE_TIPS = 201;//下线提醒 显示我知道了
    public static final int CODE_ANTIADDICTION_STATE_FORCE_LIMIT = 202;//强制下线  不显示我知道了
    /**
     * Shows the stored title and content like the forced state, but keeps the close-only "我知道了"
     * button.
     */
    public static final int CODE_ANTIADDICTION_STATE_LOGIN_ONCE = 203;

    private View logoView;
    private TextView titleText;
    private TextView contentText;
    private TextView descText;
    private Button okView;//我知道了
    /**
     * Read by onClick: false makes the button log out before closing. It changes only through
     * setShowOkView, which updateState always calls.
     */
    private boolean isOkModel = false;//是否显示我知道了
    private View rootView;

    private String mTitle;
    private String mContent;
    /**
     * Defaults to the tips state, which onCreate applies when no other state was set.
     */
    private int mState = CODE_ANTIADDICTION_STATE_TIPS;
    private String mDesc = "";

    private Context context;

    public SQAntiAddictionDialog(Context context) {
        // The style is looked up at runtime from the name SDKAppManager gives for the key, so that
        // resource must exist in the app.
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
        this.context = context;
    }

    public SQAntiAddictionDialog(Context context, int themeResId) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
        this.context = context;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views exist only after initView, so the setters below only store their values until the
        // dialog is created; the stored values are applied here.
        initView();
        updateState(mState);
        setContentView(rootView);

        // Together with the same call in initView, this stops the back key and outside taps from
        // closing the dialog, so the button is the only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * 设置是否需要显示游戏logo
     *
     * @param isShow 是否需要
     */
    public void setLogoShow(boolean isShow) {
        // Before onCreate the view is null, so the call is dropped and not remembered, unlike the
        // text setters.
        if (logoView != null) {
            logoView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置标题内容
     *
     * @param title 标题内容
     */
    public void setTitle(String title) {
        mTitle = title;
        if (titleText != null) {
            // An empty title uses INVISIBLE, which keeps its space in the layout. Empty content
            // below uses GONE and collapses.
            titleText.setVisibility(TextUtils.isEmpty(title) ? View.INVISIBLE : View.VISIBLE);
            titleText.setText(title);
        }
    }

    /**
     * 设置内容
     *
     * @param content 内容
     */
    public void setContent(String content) {
        mContent = content;
        if (contentText != null) {
            contentText.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            contentText.setText(content);
        }
    }

    /**
     * 设置描述
     *
     * @param desc 描述
     */
    public void setDesc(String desc) {
        mDesc = desc;
        if (descText != null) {
            mDesc = desc;
            descText.setVisibility(TextUtils.isEmpty(desc) ? View.INVISIBLE : View.VISIBLE);
            descText.setText(desc);
        }
    }

    /**
     * 设置是否需要显示“我知道了”按钮
     *
     * @param showOkView true：显示“我知道了” false：显示“切换帐号”
     */
    public void setShowOkView(boolean showOkView) {
        if (okView != null) {
            okView.setText(showOkView ? "我知道了" : "切换帐号");
            okView.setVisibility(View.VISIBLE);
        }
        // Set even when the button does not exist yet, so onClick follows the last mode chosen.
        isOkModel = showOkView;
    }

    /**
     * A state that matches no case leaves the views and fields as they are.
     */
    private void updateState(int state) {
        switch (state) {
            case CODE_ANTIADDICTION_STATE_TIPS: {
                // Because the setters write the fields, this also sets mTitle and mContent to "".
                // A later setState(202) or setState(203) then shows an empty title and content
                // unless they are set again.
                setTitle("");
                setContent("");
                setDesc(mDesc);
                setShowOkView(true);
                break;
            }
            case CODE_ANTIADDICTION_STATE_FORCE_LIMIT: {
                setTitle(mTitle);
                setContent(mContent);
                setDesc(mDesc);
                setShowOkView(false);
                break;
            }
            case CODE_ANTIADDICTION_STATE_LOGIN_ONCE: {
                setTitle(mTitle);
                setContent(mContent);
                setDesc(mDesc);
                setShowOkView(true);
                break;
            }
        }
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        rootView = inflater.inflate(ResourceMan.getLayoutId(getContext(),
                SDKAppManager.getInstance().getResName("SDK_DIALOG_ANTI_ADDICTION")), null, false);
        titleText = (TextView) findView("text_addiction_title");
        contentText = (TextView) findView("text_addiction_content");
        descText = (TextView) findView("text_addiction_desc");
        logoView = findView("iv_sdk_logo");
        okView = (Button) findView("btn_ok");

        okView.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Logo visibility is read from AccountManager each time the dialog is created.
        setLogoShow(AccountManager.getInstance().isShowLogo());
    }

    /**
     * Ids are resolved from resource names at runtime, so the layout's view names must match the
     * strings passed here.
     */
    private View findView(String res) {
        return rootView.findViewById(
                ResourceMan.getResourceId(rootView.getContext(), res));
    }

    @Override
    public void onClick(View view) {
        if (view == okView) {
            //防沉迷切换帐号
            if (!isOkModel) {
                // The logout callback is passed to sdkLogout. The cast needs
                // SDKAppManager's context to be an Activity.
                BaseGameSDKCallback callback = CallbackManager.getInstance().getCallback(SQGamesSDKImpl.CALLBACK_ID_LOGOUT);
                SQGamesSDKImpl sdkImpl = new SQGamesSDKImpl();
                sdkImpl.sdkLogout((Activity) SDKAppManager.getInstance().getContext(), callback);
            }
            // Runs in both modes, after the logout call when the button is in switch-account mode.
            pop();
        }
    }

    private void pop() {
        // The listener is told before dismiss() is called.
        if (dismissListn != null) {
            dismissListn.onDismiss();
        }
        dismiss();
    }


    public interface DialogDismissCallback {
        void onDismiss();
    }

    private DialogDismissCallback dismissListn;

    public void setDismissListn(DialogDismissCallback callback) {
        this.dismissListn = callback;
    }

    public int getState() {
        return mState;
    }

    /**
     * Before onCreate this only updates the fields and isOkModel, because the views are null.
     * After onCreate the views change at once.
     */
    public void setState(int state) {
        mState = state;
        updateState(mState);
    }
}
