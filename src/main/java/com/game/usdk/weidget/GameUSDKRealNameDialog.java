/*
 * A non-cancellable real-name form: the user enters a name and an ID card number, which are
 * checked locally and then sent through AntiAddictionManager. On success the dialog dismisses,
 * reports CODE_REALNAME_SUCCESS to the DialogDismissCallback and toasts the returned message. On
 * failure it stays open and only toasts the message. The close icon reports CODE_REALNAME_CANCEL.
 * Views are built in onCreate, so setContent and setForce act only after the dialog has been
 * shown.
 */
package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.game.usdk.GameUSDK;
import com.game.usdk.manager.AntiAddictionManager;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.ResUtil;

public class GameUSDKRealNameDialog extends Dialog implements View.OnClickListener {

    private View rootView;
    private View closeBtn;
    private TextView msgView;
    private TextView title;
    private View okView;
    private EditText realNameEdit;
    private EditText idCardEdit;
    private DialogDismissCallback dismissListn;
    private Context context;

    /**
     * These codes are what onDismiss receives: cancel from the close icon, success from a passed
     * verification.
     */
    public static final int CODE_REALNAME_CANCEL = 0;//实名浮层取消
    public static final int CODE_REALNAME_SUCCESS = 1;//实名成功



    public GameUSDKRealNameDialog(Context context) {
        super(context, ResUtil.style(context, "GameSDKNoTransparentDialog"));
        this.context = context;
    }

    public GameUSDKRealNameDialog(Context context, int themeResId) {
        super(context, ResUtil.style(context, "GameSDKNoTransparentDialog"));
        this.context = context;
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

    public void setContent(String content) {
        if (msgView != null) {
            msgView.setText(content);
        }
    }


    /**
     * Forced mode hides the close icon and blocks back-key cancel, leaving a successful
     * verification as the only exit the dialog offers. Before onCreate, closeBtn is null and
     * neither change is made.
     */
    public void setForce(boolean isForce) {
        if (closeBtn != null) {
            closeBtn.setVisibility(isForce ? View.GONE : View.VISIBLE);
            setCancelable(!isForce);
        }
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_view_dialog_realname"), null, false);
        closeBtn = findView("img_dialog_close");
        msgView = (TextView) findView("text_dialog_msg");
        okView = findView("btn_realname");
        realNameEdit = (EditText) findView("et_realname_name");
        idCardEdit = (EditText) findView("et_realname_idcard");

        okView.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    private View findView(String res) {
        // Looks up ids through the context held by GameUSDK rather than the dialog's own context.
        return rootView.findViewById(ResUtil.view(GameUSDK.getInstance().getContext(), res));
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            pop();
        } else if (v == okView) {
            //点击提交则进行校验
            if (realNameEdit != null && idCardEdit != null) {
                // The text is used as typed, without trimming, so spaces count toward the length
                // limits in checkParams.
                final String realName = realNameEdit.getText().toString();
                final String idCard = idCardEdit.getText().toString();
                if (checkParams(realName, idCard)) {
                    if (null != context) {
                        AntiAddictionManager.getInstance().fxRealNameAuthRequest(GameUSDK.getInstance().getContext(), realName, idCard, new RealNameAuthCallBack() {
                            @Override
                            public void authSuccess(String msg) {
                                // This path dismisses before notifying, the reverse of pop, which
                                // notifies first.
                                dismiss();
                                if (dismissListn != null) {
                                    //实名通过
                                    dismissListn.onDismiss(CODE_REALNAME_SUCCESS);
                                }
                                CommonUtils.showToast(context, msg);
                            }

                            @Override
                            public void authFail(String msg) {
                                // The dialog stays open after a failure, so the user can edit and
                                // submit again.
                                CommonUtils.showToast(context, msg);

                            }
                        });

                    }
                }
            }

        }
    }

    /**
     * Checks run in order and only the first problem is toasted: empty name, name over 8
     * characters, empty ID, then ID length outside 15 to 18. For example, a 9-character name fails
     * the second check even when the ID is empty. A 16-character ID passes, because only its
     * length is checked.
     */
    private boolean checkParams(String realName, String idCard) {
        boolean result = false;

        if (TextUtils.isEmpty(realName)) {
            CommonUtils.showToast(context, "请填写您的姓名");
        } else if (realName.length() > 8) {
            CommonUtils.showToast(context, "请填写您正确的姓名");
        } else if (TextUtils.isEmpty(idCard)) {
            CommonUtils.showToast(context, "请填写您的身份证号码");
        } else if (idCard.length() > 18 || idCard.length() < 15) {
            CommonUtils.showToast(context, "请检查身份证号码长度");
        } else {
            result = true;
        }

        return result;
    }


    public interface RealNameAuthCallBack {
        //对外定义一个供调用方实现的成功回调接口
        void authSuccess(String msg);

        void authFail(String msg);
    }


    /**
     * Any callback is told CODE_REALNAME_CANCEL before the dialog is dismissed.
     */
    private void pop() {
        if (dismissListn != null) {
            //取消实名
            dismissListn.onDismiss(CODE_REALNAME_CANCEL);
        }
        dismiss();
    }

    public void setDismissListn(DialogDismissCallback dismissListn) {
        this.dismissListn = dismissListn;
    }

    public interface DialogDismissCallback {
        void onDismiss(int code);

    }
}
