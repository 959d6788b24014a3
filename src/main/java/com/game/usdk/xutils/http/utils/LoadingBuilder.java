/*
 * Builds, but does not show, a loading dialog made of plain views in code: a centred vertical
 * layout on a translucent black panel, holding a spinner above white text. Callers show and
 * dismiss it themselves.
 */
package com.game.usdk.xutils.http.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The loading dialog shown while a request runs: a spinner and a line of text. */
public class LoadingBuilder {
    public static Dialog createDialog(Context context, String text) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp, so it looks smaller on dense screens.
        layout.setPadding(48, 36, 48, 36);
        // Alpha 0xCC is 204 of 255, about 80% opaque black. The window behind it is made
        // transparent below, so only this panel shows.
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        layout.addView(textView);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Touches outside do not close it, but the back key still can, since cancelable keeps its
        // default of true.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
