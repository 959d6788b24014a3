/*
 * A full-screen, non-cancellable splash dialog that shows a health-gaming notice and an optional
 * block of messages, and closes itself a set time after show. Unlike the other dialogs here, it
 * builds its views in the constructor, so the setters work before show. show() schedules a delayed
 * dismiss on the root view, using the splashTime value at that moment.
 */
package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.game.usdk.xutils.tools.utils.ResUtil;

import java.util.ArrayList;

public class GameUSDKSplashView extends Dialog {
    /**
     * In milliseconds, as passed to postDelayed.
     */
    public static final long SPLASH_SHOW_TIME_DEFAULT = 5000;
    private long splashTime = SPLASH_SHOW_TIME_DEFAULT;
    private View view;

    private TextView tv_notices;//健康游戏公告
    private TextView tv_msgs;//批量公告
    private String msgs = null;


    private Context mContext;

    public GameUSDKSplashView(Context context,long time) {
        super(context, ResUtil.style(context, "GameSDKFullScreenDialog"));
        this.mContext = context;
        // The time is not checked. A zero or negative value makes the delayed dismiss run on the
        // next pass of the main loop.
        this.splashTime = time;
        initView();
    }

    public GameUSDKSplashView(Context context) {
        this(context,SPLASH_SHOW_TIME_DEFAULT);
    }

    /**
     * Field initialisers run before the constructor body, so this default is already set when
     * initView reads it.
     */
    private String tips = "健康游戏公告\n" +
            "\n" +
            "抵制不良游戏，拒绝盗版游戏。\n" +
            "注意自我保护，谨防受骗上当。\n" +
            "适度游戏益脑，沉迷游戏伤身。\n" +
            "合理安排时间，享受健康生活。";

    private void initView() {
        view = LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_view_splash_layout"), null, false);
        tv_notices = (TextView) view.findViewById(ResUtil.view(mContext, "text_splash_notices"));
        tv_msgs = (TextView) view.findViewById(ResUtil.view(mContext, "text_splash_msgs"));
        tv_notices.setText(tips);
        setContentView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setSplashTime(long time) {
        this.splashTime = time;
    }

    public void setTips(String tips) {
        // Null or empty leaves the current notice, which is the default text unless replaced
        // earlier.
        if (!TextUtils.isEmpty(tips)) {
            tv_notices.setText(tips);
        }
    }

    /**
     * Puts a newline after each item: ["a","b"] becomes "a\nb\n". A null list leaves the text
     * unchanged, while an empty list clears it.
     */
    public void setMsgs(ArrayList msgsList) {
        if (msgsList != null) {
            StringBuffer tempBuffer = new StringBuffer();
            for (int i = 0; i <msgsList.size() ; i++) {
                tempBuffer = tempBuffer.append(msgsList.get(i));
                tempBuffer.append("\n");
            }
            msgs = tempBuffer.toString();
            tv_msgs.setText(msgs);
        }
    }

    public void setMsgs(String msgs) {
        this.msgs = msgs;
        if (tv_msgs != null) {
            tv_msgs.setText(msgs);
        }
    }
    @Override
    public void show() {
        if (view != null) {
            super.show();
            // Each show posts its own timer, and none is removed on dismiss, so whichever timer
            // fires first closes the dialog.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, splashTime);
        }
    }
}
