/*
 * Shows a dialog anchored at the bottom of the screen that cannot be cancelled. Its background
 * image switches between a gift-code picture and a coupon picture. Tapping the close image calls
 * DialogCallback.onCancel, and tapping the ok image calls onConform. Both then dismiss.
 * setGiftAuthModel works only after onCreate has inflated the views, so it must be called once the
 * dialog is showing.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.ResourceMan;

public class SQGiftTipsAuthDialog extends Dialog implements View.OnClickListener {
    private View rootView;
    private ImageView bgView;
    private View closeBtn;
    private View okView;
    private DialogCallback dismissListn;

    public SQGiftTipsAuthDialog(Context context) {
        // The style is resolved by name at runtime, in a variant with no background, so only the
        // layout's own images show.
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE_NOBG")));
    }

    public SQGiftTipsAuthDialog(Context context, int themeResId) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE_NOBG")));
    }

    public View getRootView() {
        return rootView;
    }

    public void setDismissListn(DialogCallback callback) {
        this.dismissListn = callback;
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
        LayoutInflater inflater = LayoutInflater.from(getContext());
        rootView = inflater.inflate(ResourceMan.getLayoutId(getContext(),
                SDKAppManager.getInstance().getResName("SDK_DIALOG_GIFT_TIPS_AUTH")), null, false);

        bgView = (ImageView) findView("img_dialog_bg");
        closeBtn = findView("img_dialog_close");
        okView = findView("img_dialog_ok");

        // Only these two views are listened to, so onClick sees either closeBtn or okView.
        okView.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // Pins the window to the bottom centre of the screen instead of the default centred
        // position.
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private View findView(String res) {
        return rootView.findViewById(
                ResourceMan.getResourceId(rootView.getContext(), res));
    }

    /**
     *
     * @param isGiftAuth true:礼包码授权模式
     */
    public void setGiftAuthModel(boolean isGiftAuth) {
        // bgView is null before onCreate, so an earlier call is ignored and not remembered. true
        // picks the gift-code background and false picks the coupon one.
        if (bgView!=null) {
            bgView.setImageResource(ResourceMan.getDrawableId(getContext(), isGiftAuth?"sq_h5_sdk_gift_tips_auth_bg":"sq_h5_sdk_coupon_tips_auth_bg"));
        }
    }

    @Override
    public void onClick(View view) {
        // Close maps to onCancel and ok maps to onConform, so the listener can tell the two
        // outcomes apart.
        if (view == closeBtn) {
            pop();
        } else if (view == okView) {
            conform();
        }
    }

    private void conform() {
        // The listener is told before dismiss() is called, and nothing happens to it if none was
        // set.
        if (dismissListn != null) {
            dismissListn.onConform();
        }
        dismiss();
    }

    private void pop() {
        if (dismissListn != null) {
            dismissListn.onCancel();
        }
        dismiss();
    }



    public interface DialogCallback {
        void onConform();
        void onCancel();
    }
}
