package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.Constant;
import com.lanrato.h5gamessdk.view.SQAgreementDialog;

/** The user agreement: its pages (1 privacy policy, 2 registration agreement) and whether it was accepted. */
public class AgreementManager {
    private static final AgreementManager instance = new AgreementManager();

    /**
     * This lives only in memory, so it starts false on every launch until a screen sets it.
     */
    private boolean agreementChecked;

    public static AgreementManager getInstance() {
        return instance;
    }

    public String getUserAgreementUrl(int flag) {
        // The flag is joined with "&", so USER_AGREEMENT must already end in a query string. For
        // example, flag 2 adds "&flag=2".
        return Constant.USER_AGREEMENT + "&flag=" + flag;
    }

    /** Opens the agreement dialog on the given page, or on the privacy policy when url is empty. */
    public void showAgreementView(Activity activity, SQAgreementDialog.DialogDismissCallback callback, String url) {
        SQAgreementDialog dialog = new SQAgreementDialog(activity);
        dialog.setDismissListn(callback);
        dialog.show();
        // Both a null and an empty url take the fallback.
        dialog.loadUrl(TextUtils.isEmpty(url) ? getUserAgreementUrl(dialog.fromSDKFlag) : url);
    }

    public boolean isAgreementChecked() {
        return agreementChecked;
    }

    public void setAgreementChecked(boolean checked) {
        agreementChecked = checked;
    }
}
