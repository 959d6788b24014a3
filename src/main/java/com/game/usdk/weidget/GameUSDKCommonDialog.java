/*
 * A general message dialog: callers set a title, a message and up to two labelled buttons, each
 * with its own click listener. The close icon dismisses it after calling the
 * DialogDismissCallback. Views are created in onCreate, so the view setters do nothing until the
 * first show. setMessage still saves its text for getMessage. setForce switches back-key cancel,
 * but onCreate makes the dialog non-cancellable, so a setForce(false) made before the first show
 * is overridden.
 */
package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.usdk.xutils.tools.utils.ResUtil;

public class GameUSDKCommonDialog extends Dialog implements View.OnClickListener {

    private View rootView;
    private View closeBtn;
    private TextView msgView;
    private TextView titleView;
    private Button btn1;
    private Button btn2;
    private DialogDismissCallback dismissListn;
    private boolean force;
    private String message;

    public GameUSDKCommonDialog(@NonNull Context context) {
        super(context, ResUtil.style(context, "GameSDKCommonDialog"));
    }

    public GameUSDKCommonDialog(@NonNull Context context, int themeResId) {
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

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_view_dialog_common"), null, false);
        titleView = (TextView) findView("text_dialog_title");
        closeBtn = findView("img_dialog_close");
        msgView = (TextView) findView("text_dialog_msg");
        btn1 = (Button) findView("btn_1");
        btn2 = (Button) findView("btn_2");

        // Only the close icon is wired here. The two buttons get their listeners from setButton1
        // and setButton2, and a button click closes the dialog only if the caller's listener does
        // so.
        closeBtn.setOnClickListener(this);
    }

    private View findView(String res) {
        return rootView.findViewById(ResUtil.view(getContext(), res));
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            pop();
        }
    }


    private void pop() {
        if (dismissListn != null) {
            dismissListn.onDismiss();
        }
        dismiss();
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
            // Null or empty text hides the title.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    public void setDismissListn(DialogDismissCallback dismissListn) {
        this.dismissListn = dismissListn;
    }

    public void setForce(boolean force) {
        this.force = force;
        updateForce(force);
    }

    private void updateForce(boolean isForce) {
        // Forced means the back key cannot cancel. Touch-outside stays off as set in onCreate,
        // because setCancelable does not change it.
        setCancelable(!isForce);
    }

    public boolean isForce() {
        return force;
    }

    public interface DialogDismissCallback {
        void onDismiss();
    }

    public void setMessage(String message) {
        this.message = message;
        if (msgView != null) {
            msgView.setText(message);
        }
    }

    public String getMessage() {
        return message;
    }

    /**
     * Empty or null text hides the button. The listener still replaces any earlier one, even when
     * the button is hidden.
     */
    public void setButton1(String text, View.OnClickListener listener) {
        if (btn1 != null) {
            btn1.setText(text);
            btn1.setOnClickListener(listener);
            btn1.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public void setButton2(String text, View.OnClickListener listener) {
        if (btn2 != null) {
            btn2.setText(text);
            btn2.setOnClickListener(listener);
            btn2.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }
}
