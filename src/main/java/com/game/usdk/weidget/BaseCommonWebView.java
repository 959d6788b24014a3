/*
 * A LinearLayout that inflates a shared web-page panel holding a ProgressWebView, a title bar with
 * back and close controls, an OK button and an optional "show again" checkbox row. Each
 * constructor runs initView, which finds every child by resource name through ResUtil and sends
 * all clicks to this view's onClick. The back control walks the web history and falls back to a
 * close click when there is none. The OK button always does a close click. Closing destroys the
 * web view, notifies the WebViewCloseCallBack, then stores the checkbox choice through DBUtil when
 * the row is visible and checked.
 */
package com.game.usdk.weidget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.usdk.xutils.tools.utils.DBUtil;
import com.game.usdk.xutils.tools.utils.ResUtil;

public class BaseCommonWebView extends LinearLayout implements View.OnClickListener {


    private View backBtn;
    private View closeBtn;
    private Button okBtn;
    private String title;
    private String btnTitle;
    private TextView titleView;
    private CheckBox showAgainCheckBox;//强制再次显示的选择框
    private TextView showAgainTipsTextView;//强制再次显示的提示文字
    private View showAgainTipsView;//强制再次显示的布局(控制选择框和文字显示隐藏)
    private String showAgainTips;//强制再次显示的提示文字
    /**
     * Only kept here; the preference written on close reads the checkbox itself, not this field.
     */
    private boolean isCheck;// 是否选中强制再次显示的checkbox
    private ProgressWebView progressWebView;
    private WebViewCloseCallBack callback;


    public BaseCommonWebView(Context context) {
        super(context);
        initView(context);
    }

    public BaseCommonWebView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseCommonWebView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
        if (okBtn != null) {
            okBtn.setText(btnTitle);
        }
    }

    /**
     * 强制再次显示的提示文字
     */
    public void setShowAgainTips(String showAgainTips) {
        // Any non-empty text shows the checkbox row. Null or empty hides it, and a hidden row also
        // stops the close click from writing the preference.
        this.showAgainTips = showAgainTips;
        if (showAgainTipsTextView != null && showAgainTipsView != null && !TextUtils.isEmpty(showAgainTips)) {
            showAgainTipsView.setVisibility(VISIBLE);
            showAgainTipsTextView.setText(showAgainTips);
        } else if (showAgainTipsView != null) {
            showAgainTipsView.setVisibility(GONE);
        }
    }

    /**
     * 设置webview页面关闭的回调
     */
    public void setWebViewCloseCallBack(WebViewCloseCallBack callback){
        this.callback = callback;
    }

    public ProgressWebView getProgressWebView() {
        return progressWebView;
    }

    /**
     * Inflates the layout with this view as parent, so the children are added straight into it.
     * The layout must contain every named child, because the listener calls below use backBtn,
     * closeBtn, okBtn and the tips row without null checks.
     */
    private void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_webview_common"), this);
        progressWebView = (ProgressWebView) findViewById(ResUtil.view(getContext(), "webview_common"));
        backBtn = findViewById(ResUtil.view(getContext(), "img_webview_back"));
        closeBtn = findViewById(ResUtil.view(getContext(), "img_webview_close"));
        okBtn = (Button) findViewById(ResUtil.view(getContext(), "btn_ok"));
        titleView = (TextView) findViewById(ResUtil.view(getContext(), "text_webview_title"));
        showAgainTipsView = findViewById(ResUtil.view(getContext(), "layout_show_again_tips"));
        showAgainCheckBox = (CheckBox) findViewById(ResUtil.view(getContext(), "checkbox_show_again"));
        showAgainTipsTextView = (TextView) findViewById(ResUtil.view(getContext(), "text_show_again_tips"));
        backBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        showAgainTipsView.setOnClickListener(this);

    }


    /**
     * Goes back one page when the web view has history. Otherwise it clicks the close control, so
     * it closes through the same path as the close button.
     */
    public void back() {
        if (progressWebView != null && progressWebView.canGoBack()) {
            progressWebView.goBack();
        } else {
            // performClick runs the listener even when the close control is hidden, so back still
            // closes after setCloseButtonVisible(false).
            closeBtn.performClick();
        }
    }


    /**
     * 控件点击
     */
    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            back();
        } else if (v == closeBtn) {
            // The callback runs only when the web view exists, and only after it has been
            // destroyed.
            if (progressWebView != null) {
                progressWebView.destroy();
                if(callback!=null){
                    callback.onClosed();
                }
            }

            //点击关闭按钮则根据checkbox情况写入数据库
            if (showAgainTipsView.getVisibility() == View.VISIBLE && showAgainCheckBox.isChecked()) {
                try {
                    DBUtil.setBoolean(getContext(), "db_usdk_game", "key_dont_show_agreement_again", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (v == okBtn) {
            // OK has no action of its own; it closes exactly like the close button.
            closeBtn.performClick();
        } else if(v == showAgainTipsView){
            // A tap anywhere on the row, text included, flips the checkbox.
            showAgainCheckBox.setChecked(!showAgainCheckBox.isChecked());
        }
    }


    /**
     * Hiding the close control leaves closing possible, since back() with no history and OK both
     * go through performClick.
     */
    public void setCloseButtonVisible(boolean visible) {
        if (closeBtn != null) {
            closeBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setBackButtonVisible(boolean visible) {
        if (backBtn != null) {
            backBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * 检查webview的可回退设置
     */
    private void checkWebviewCanBack() {
        if (progressWebView.canGoBack()) {
            backBtn.setVisibility(View.VISIBLE);
        } else {
            backBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 加载URL
     */
    public void load(String url) {
        if (progressWebView != null) {
            progressWebView.loadUrl(url);
        }
    }

    //强制设置checkbox初始状态是否选中
    public void setIsCheck(boolean isCheck) {
        // Sets the starting state of the checkbox that is read when the panel closes.
        this.isCheck = isCheck;
        if (showAgainCheckBox != null)
            showAgainCheckBox.setChecked(isCheck);
    }

    public interface WebViewCloseCallBack{
        void onClosed();
    }
}
