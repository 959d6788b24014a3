/*
 * A non-cancellable dialog that shows an anti-addiction notice with a title, content, description
 * and one button. The views are built in onCreate, which runs on the first show. Before that the
 * view setters do nothing. In tip mode, set by setTipsConform, the button only closes the dialog.
 * Otherwise it first logs out through GameUSDK and reports logoutSuccess to the switch-account
 * listener, then closes. Closing calls the DialogDismissCallback before dismiss().
 */
package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.xutils.tools.utils.ResUtil;

public class GameUSDKAntiAddictionDialog extends Dialog implements View.OnClickListener {

    private View rootView;

    private DialogDismissCallback dismissListn;
    private TextView titleText;
    private TextView contentText;
    private TextView descText;
    private Button okView;
    /**
     * True after setTipsConform, and it makes the button close without logging out. The button
     * label does not decide this.
     */
    private boolean isOkModel = false;
    private Context context;

    public GameUSDKAntiAddictionDialog(Context context) {
        super(context, ResUtil.style(context, "GameSDKNoTransparentDialog"));
        this.context = context;
    }

    public GameUSDKAntiAddictionDialog(Context context, int themeResId) {
        super(context, ResUtil.style(context, "GameSDKNoTransparentDialog"));
        this.context = context;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        // With touch-outside and back-key cancel both off, the button is the only way the dialog
        // itself offers to close.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setTitle(String title) {
        if (titleText != null) {
            // Null or empty text hides the line instead of leaving a blank gap.
            titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            titleText.setText(title);
        }
    }

    public void setContent(String content) {
        if (contentText != null) {
            contentText.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            contentText.setText(content);
        }
    }

    public void setDesc(String desc) {
        if (descText != null) {
            descText.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
            descText.setText(desc);
        }
    }

    /**
     * The button is made visible in both cases. The flag only picks the label: "我知道了" for true,
     * "切换帐号" for false.
     */
    public void setShowOkView(boolean showOkView) {
        if (okView != null) {
            okView.setText(showOkView ? "我知道了" : "切换帐号");
            okView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 仅供提示用
     */
    public void setTipsConform(String tips) {
        // Before onCreate only the isOkModel flag takes effect, because the text and label calls
        // find null views.
        setDesc(tips);
        setShowOkView(true);
        isOkModel = true;
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_view_dialog_anti_addiction"), null, false);
        titleText = (TextView) findView("text_addiction_title");
        contentText = (TextView) findView("text_addiction_content");
        descText = (TextView) findView("text_addiction_desc");
        okView = (Button) findView("btn_ok");

        okView.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Looks up ids through the context held by GameUSDK rather than the dialog's own context.
     */
    private View findView(String res) {
        return rootView.findViewById(ResUtil.view(GameUSDK.getInstance().getContext(), res));
    }

    @Override
    public void onClick(View v) {
        if (v == okView) {
            if (!isOkModel) {
                //切换账号
                changeFXAccount();
            }
            pop();
        }
    }

    /**
     * 切换账号
     */
    private void changeFXAccount() {
        //先调logout再通知切换账号监听
        GameUSDK.getInstance().logout(context, new GameULogoutListener() {
            @Override
            public void logoutSuccess() {

            }

            @Override
            public void logoutFail(int errorCode, String errorMsg) {

            }
        });

        GameUSDK.getInstance().getSwitchAccountListener().logoutSuccess();
    }


    /**
     * The callback runs while the dialog is still showing, and dismiss follows.
     */
    private void pop() {
        if (dismissListn != null) {
            dismissListn.onDismiss();
        }
        dismiss();
    }

    public void setDismissListn(DialogDismissCallback dismissListn) {
        this.dismissListn = dismissListn;
    }

    public interface DialogDismissCallback {
        void onDismiss();

    }
}
