/*
 * Wraps an AlertDialog built in code that asks the user to confirm leaving the current account. It
 * uses a custom title TextView and a message TextView. The positive button dismisses the dialog
 * and then calls Callback.onConfirm. The negative button only closes it. setTitle and setMsg
 * change the text views of the dialog that is already built. show() restyles the buttons after
 * showing, because AlertDialog hands out its buttons only once the dialog is shown.
 */
package com.lanrato.h5gamessdk.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Dialog封装类
 */
public class SQDialog {
    public interface Callback {
        void onConfirm();
    }

    private AlertDialog dialog;
    private TextView titleTextView;
    private TextView msgTextView;
    private final Callback callback;

    public SQDialog(Activity context, Callback callback) {
        this.callback = callback;
        initDialog(context);
    }

    /**
     * The AlertDialog.Builder constructor that takes a theme needs Honeycomb or later.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initDialog(Activity context) {
        titleTextView = new TextView(context);
        titleTextView.setText("温馨提示");
        titleTextView.setPadding(10, 35, 10, 10);
        titleTextView.setTextColor(Color.DKGRAY);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(23);

        msgTextView = new TextView(context);
        msgTextView.setText("您确定要退出当前帐号吗？");
        msgTextView.setTextColor(Color.DKGRAY);
        msgTextView.setPadding(10, 35, 10, 10);
        msgTextView.setGravity(Gravity.CENTER);
        msgTextView.setTextSize(16);

        dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                .setView(msgTextView)
                .setCustomTitle(titleTextView)
                .setPositiveButton("确 定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes before the callback runs, so the callback can open
                        // other UI freely.
                        dialog.dismiss();
                        if (SQDialog.this.callback != null)
                            SQDialog.this.callback.onConfirm();
                    }
                })
                .setNegativeButton("取 消", null)
                .create();
    }

    @SuppressLint("SetTextI18n")
    public void setTitle(String title) {
        if (titleTextView != null) {
            // An empty or null title hides the title view entirely with GONE.
            if (TextUtils.isEmpty(title)) {
                titleTextView.setVisibility(View.GONE);
            } else {
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(title + "");
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void setMsg(String msg) {
        if (msgTextView != null) {
            // Joining with "" turns a null msg into the text "null".
            msgTextView.setText(msg + "");
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
            // getButton is called after show() because the buttons are created while the dialog is
            // shown.
            Button mPositiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            mPositiveButton.setTextSize(18);
            mPositiveButton.setTextColor(Color.rgb(40, 141, 254));//确定按钮的字体颜色
            Button mNegativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            mNegativeButton.setTextSize(18);
            mNegativeButton.setTextColor(Color.rgb(40, 141, 254));//取消按钮的字体颜色
            // The divider is looked up by name in the android package. If the theme has no such
            // view, the resulting failure is caught and printed, so the dialog still shows.
            try {
                final int dividerID = dialog.getContext().getResources()
                        .getIdentifier("android:id/titleDivider", null, null);
                final View divider = dialog.findViewById(dividerID);
                divider.setBackgroundColor(Color.TRANSPARENT);//去掉dialog标题底部的那条线
                divider.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
