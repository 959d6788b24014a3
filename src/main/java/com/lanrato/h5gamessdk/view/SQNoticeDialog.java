/*
 * Shows a game notice in a dialog that cannot be cancelled, with its width set to 345dp converted
 * through ScreenUtils. The close and ok views both end the same way: they tell the dismiss
 * listener and then dismiss. setNoticeMsg affects the text only after onCreate has inflated the
 * layout, so the message must be set after the dialog is shown.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.ScreenUtils;

/**
 * 游戏公告 dialog
 */
public class SQNoticeDialog extends Dialog implements View.OnClickListener {
    private View rootView;
    private View closeBtn;
    private TextView title;
    private TextView msgView;
    private View okView;
    private DialogDismissCallback dismissListn;

    public SQNoticeDialog(Context context) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
    }

    public SQNoticeDialog(Context context, int themeResId) {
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

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Sets the window width in pixels from 345dp, converted for the current screen, before the
        // dialog is first laid out.
        getWindow().getAttributes().width = ScreenUtils.dip2px(getContext(), 345);
    }

    public void setNoticeMsg(String updateMsg) {
        // Before onCreate msgView is null, so the text is dropped rather than stored.
        if (msgView != null) {
            msgView.setText(updateMsg);
        }
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        rootView = inflater.inflate(ResourceMan.getLayoutId(getContext(),
                SDKAppManager.getInstance().getResName("SDK_DIALOG_NOTICE")), null, false);
        closeBtn = findView("img_dialog_close");
        msgView = (TextView) findView("text_dialog_msg");
        // The id is resolved by name, and the click handler relies on this view being present in
        // the layout.
        okView = (Button) findView("btn_ok");

        okView.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    private View findView(String res) {
        return rootView.findViewById(
                ResourceMan.getResourceId(rootView.getContext(), res));
    }

    @Override
    public void onClick(View view) {
        // Close and ok have the same effect, so the listener cannot tell which one the user
        // pressed.
        if (view == closeBtn || view == okView) {
            pop();
        }
    }

    private void pop() {
        // The listener is told before dismiss() is called, and it is optional.
        if (dismissListn != null) {
            dismissListn.onDismiss();
        }
        dismiss();
    }


    /** Told when the user closes the notice with close or ok. */
    public interface DialogDismissCallback {
        void onDismiss();
    }

    public void setDismissListn(DialogDismissCallback callback) {
        this.dismissListn = callback;
    }
}
