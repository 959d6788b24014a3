/*
 * Builds the account dialog from its layout in the constructor, so setAccountInfo and setTipsState
 * work whether they are called before or after showDialog; btn_ok only closes it.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.ResourceMan;
import com.lanrato.h5gamessdk.manager.SDKAppManager;

/** Shows a registered account's name and password, for an account the server generated. */
public class AccountImageDialog extends BaseDialog {
    private final View rootView;
    private final TextView accountView;
    private final TextView passwordView;
    private final TextView tipsView;

    public AccountImageDialog(Context context) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
        // Inflated here rather than in onCreate so that the lookups below and the setters work on
        // a dialog not yet shown; rootView must be assigned before any findView call.
        rootView = LayoutInflater.from(context).inflate(ResourceMan.getLayoutId(context, "sq_h5_sdk_dialog_account_image"), null, false);
        accountView = (TextView) findView("tv_account");
        passwordView = (TextView) findView("tv_password");
        tipsView = (TextView) findView("tv_account_tips");
        findView("btn_ok").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(rootView);
    }

    private View findView(String id) {
        // Looks the id up by its name through ResourceMan, against the dialog's context, inside
        // this dialog's own view.
        return rootView.findViewById(ResourceMan.getResourceId(getContext(), id));
    }

    public void showDialog() {
        show();
    }

    public void setAccountInfo(String account, String password) {
        accountView.setText(account);
        passwordView.setText(password);
    }

    /** 1: a new account, whose password the user must keep; else no tips. */
    public void setTipsState(int state) {
        // Any other value, 0 included, hides the tips entirely rather than leaving blank space.
        tipsView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
    }
}
