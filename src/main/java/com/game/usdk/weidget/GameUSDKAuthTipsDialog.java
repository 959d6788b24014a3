/*
 * A non-cancellable tips dialog with a message, a close icon and an OK button. Both controls close
 * it, calling the DialogDismissCallback first and then dismissing. Views are created in onCreate,
 * so setTipsMsg only has an effect once the dialog has been shown. The force flag is only stored
 * and returned here and does not change what the dialog does.
 */
package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.usdk.xutils.tools.utils.ResUtil;

public class GameUSDKAuthTipsDialog extends Dialog implements View.OnClickListener{

    private View rootView;
    private View closeBtn;
    private TextView msgView;
    private TextView title;
    private View okView;
    private DialogDismissCallback dismissListn;
    private boolean force;

    public GameUSDKAuthTipsDialog(@NonNull Context context) {
        super(context, ResUtil.style(context, "GameSDKCommonDialog"));
    }

    public GameUSDKAuthTipsDialog(@NonNull Context context, int themeResId) {
        super(context, ResUtil.style(context, "GameSDKCommonDialog"));
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setTipsMsg(String tipsMsg){
        if(msgView != null) {
            msgView.setText(tipsMsg);
        }
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_view_dialog_auth_tips"), null, false);
        closeBtn = findView("img_dialog_close");
        msgView = (TextView) findView("text_dialog_msg");
        // The layout's btn_ok must be a Button for this cast, even though the field is a plain
        // View.
        okView = (Button) findView("btn_ok");

        okView.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    private View findView(String res) {
        // Unlike the other dialogs here that use GameUSDK's context, ids are looked up with the
        // dialog's own context.
        return rootView.findViewById(ResUtil.view(getContext(), res));
    }

    @Override
    public void onClick(View v) {
        // Close and OK behave the same; neither reports which one was pressed.
        if (v == closeBtn||v==okView) {
            pop();
        }
    }

    private void pop() {
        if (dismissListn != null) {
            dismissListn.onDismiss();
        }
        dismiss();
    }

    public void setDismissListn(DialogDismissCallback dismissListn) {
        this.dismissListn = dismissListn;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public boolean isForce() {
        return force;
    }

    public interface DialogDismissCallback {
        void onDismiss();

    }

}
