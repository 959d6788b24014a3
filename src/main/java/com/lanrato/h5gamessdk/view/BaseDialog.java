package com.lanrato.h5gamessdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/** The SDK's dialogs: a themed Dialog with no title bar. */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Window features must be requested before setContentView. Subclasses set their content
        // only after this super call returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
