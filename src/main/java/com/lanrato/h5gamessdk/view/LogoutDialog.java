/*
 * Builds a confirmation dialog that asks whether to log out of the current account and reports the
 * result through a Callback. While it is shown, the floating view from FloatViewManager is hidden.
 * Every dismissal puts the floating view back. The isOK flag separates a confirm from any other
 * close, so a dismissal calls onCancel unless confirm was pressed.
 */
package com.lanrato.h5gamessdk.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrato.h5gamessdk.floatview.FloatViewManager;

@SuppressWarnings("ALL")
public class LogoutDialog {

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    private final Callback callback;
    private android.app.AlertDialog dialog;
    /**
     * Reset to false in show() and set to true only by the positive button; read by the dismiss
     * listener to decide whether onCancel is due.
     */
    private boolean isOK = false;

    public LogoutDialog(final Activity context, final Callback callback) {
        this.callback = callback;
        initDialog(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initDialog(final Activity context) {
        TextView title = new TextView(context);
        title.setText("温馨提示");
        title.setPadding(10, 35, 10, 10);
        title.setTextColor(Color.DKGRAY);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(23.0f);

        TextView msg = new TextView(context);
        msg.setText("您确定要退出当前帐号吗？");
        msg.setTextColor(Color.DKGRAY);
        msg.setPadding(10, 35, 10, 10);
        msg.setGravity(Gravity.CENTER);
        msg.setTextSize(16.0f);

        // The custom title and message TextViews replace the default title and message, so their
        // padding and text sizes set the layout.
        dialog = new android.app.AlertDialog.Builder(context, android.app.AlertDialog.THEME_HOLO_LIGHT)
                .setView(msg)
                .setCustomTitle(title)
                .setPositiveButton("确 定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Marks the dismissal as a confirm so the dismiss listener does not also
                        // report onCancel.
                        isOK = true;
                        if (LogoutDialog.this.callback != null) {
                            LogoutDialog.this.callback.onConfirm();
                        }
                    }
                })
                .setNegativeButton("取 消", null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (context != null) {
                    // Restores the floating view hidden in show(), whichever way the dialog
                    // closed.
                    FloatViewManager.getInstance().showFloatView(context);
                }
                if (LogoutDialog.this.callback != null && !isOK) {
                    LogoutDialog.this.callback.onCancel();
                }
            }
        });
    }

    public void show() {
        if (dialog != null) {
            // Cleared on each showing, so a dialog reused after a confirm can still report a
            // cancel.
            isOK = false;
            dialog.show();
            //更改按钮颜色
            Button mPositiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            mPositiveButton.setTextSize(18.0f);
            mPositiveButton.setTextColor(Color.rgb(40, 141, 254));
            Button mNegativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            mNegativeButton.setTextSize(18.0f);
            mNegativeButton.setTextColor(Color.rgb(40, 141, 254));

            //隐藏titile下的分割线
            try {
                // The platform title divider is found by name. Any failure here, such as a null
                // divider, is caught and only printed, so the dialog still shows.
                int dividerID = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider = dialog.findViewById(dividerID);
                divider.setBackgroundColor(Color.TRANSPARENT);
                divider.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            FloatViewManager.getInstance().hideFloatView();
        }

    }
}
