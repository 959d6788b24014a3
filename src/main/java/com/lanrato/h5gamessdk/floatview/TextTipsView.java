/*
 * Shows a popup bubble beside the floating view that tells the user how many coupons are unused,
 * with the count highlighted. The constructor builds a TextView, makes the popup transparent,
 * focusable and dismissible by an outside touch, and picks a fade or toast animation by API level.
 * show reads the float's side, position and size from FloatView2. It then places the bubble right
 * of a left-edge float or left of a right-edge float, vertically centred on it. setVouchersCount
 * replaces the text in place.
 */
package com.lanrato.h5gamessdk.floatview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.transition.Fade;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.ScreenUtils;

public class TextTipsView extends PopupWindow {
    private int vouchersCount;
    private TextView tipsTextView;
    /**
     * tipsViewWidth is reset to 170 dp on every show. tipsViewHeight comes from the posted
     * measurement, and show uses 30 dp while it is still zero.
     */
    private int tipsViewWidth;
    private int tipsViewHeight;
    private Context context;
    private SpannableString mTipsSpan;
    private FloatView2 floatView;
    private static final float FLOAT_DIALOG_WIDTH = 170F;
    private static final float FLOAT_DIALOG_HEIGHT = 30F;


    public TextTipsView(Context context, int vouchersCount, FloatView2 floatView2){
        super(context);
        this.context = context;
        this.floatView = floatView2;
        this.vouchersCount = vouchersCount;

        initTextTips(vouchersCount);
        setContentView(tipsTextView);


        // The measured size is read later in a posted task, because a TextView that has not been
        // laid out reports zero here.
        tipsTextView.post(new Runnable() {
            @Override
            public void run() {
                //计算TextView的宽高=>得花点时间计算
                tipsViewWidth = tipsTextView.getMeasuredWidth();
                tipsViewHeight = tipsTextView.getMeasuredHeight();
                Logger.i("获取到 TipsViewWidth:"+tipsViewWidth+",TipsViewHeight："+tipsViewHeight);
            }
        });

        initDialog(context);
    }


    private void initTextTips(int vouchersCount)
    {
        mTipsSpan = new SpannableString("您还有"+vouchersCount+"张优惠券没有使用");
        // The span starts after the three-character prefix and covers the count digits plus the
        // next character. A count of 12 gives the range 3 to 6. updateVouchers, called below,
        // builds the same span again and replaces this text.
        mTipsSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFDAF2D")),3,3+String.valueOf(vouchersCount).length()+1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsTextView = new TextView(context);
        tipsTextView.setTextColor(Color.WHITE);
        tipsTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        tipsTextView.setText(mTipsSpan);


        updateVouchers(vouchersCount);
        updateBg();

        tipsTextView.setClickable(false);
        tipsTextView.setFocusable(false);
        tipsTextView.setGravity(Gravity.CENTER);

        // getHeight is 0 before layout, so this normally stores 0 and leaves show on its 30 dp
        // fallback until the posted measurement arrives.
        tipsViewHeight = tipsTextView.getHeight();

    }

    private void updateBg()
    {
        // The bubble asset depends on which screen edge the float is on. show calls this again, so
        // a float that changed sides gets the matching bubble.
        if(floatView.isFloatLeftShow())
        {
            tipsTextView.setBackgroundResource(ResourceMan.getDrawableId(context,"sq_h5_sdk_floatview_dialog_tips_bg_left"));
        }
        else
        {
            tipsTextView.setBackgroundResource(ResourceMan.getDrawableId(context,"sq_h5_sdk_floatview_dialog_tips_bg_right"));
        }
    }

    private void initDialog(Context context)
    {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and touchable outside, with a non-null background, lets a touch outside
        // the popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        updateTransitionState(floatView.isFloatLeftShow());
    }

    public void updateTransitionState(boolean showLeft)
    {
        // From API 23 one Fade serves as both the enter and the exit transition. Older levels use
        // the toast animation style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            Fade fade = new Fade(Fade.OUT);
            this.setEnterTransition(fade);
            this.setExitTransition(fade);
        }
        else{
            this.setAnimationStyle(android.R.style.Animation_Toast);
        }
    }


    public void show(View mParentView)
    {
        updateBg();

        boolean isLeft = floatView.isFloatLeftShow();
        int float_x = floatView.getFloatPosition()[0];
        int float_y = floatView.getFloatPosition()[1];

        // The float size serves as both the width and the height in the position maths below.
        int floatHeight = floatView.getFloatSize();


        int marginWidth = ScreenUtils.dip2px(context,5);

        tipsViewWidth = ScreenUtils.dip2px(context,FLOAT_DIALOG_WIDTH);

        if(tipsViewHeight<=0)
        {
            tipsViewHeight = ScreenUtils.dip2px(context,FLOAT_DIALOG_HEIGHT);
        }

        Logger.d("tipsViewHeight1:"+tipsViewHeight+",floatHeight:"+floatHeight);

        // In the left-edge case the bubble starts one float size plus 5 dp right of the float. y
        // centres the bubble on the float: float_y 400, size 120 and tip height 90 give 400 + 60 -
        // 45 = 415.
        int x_show = float_x+floatHeight+marginWidth;
        int y_show = float_y + (floatHeight/2-tipsViewHeight/2);

        if(float_x<0)
        {
            x_show = 0;
        }
        if(isLeft)
        {
            float_x = 5;
        }
        else
        {
            float_x = FloatViewManager.screenWidth-floatHeight/2;
        }

        // A float at or above the top edge gets a fixed y of half the float size plus 5 px instead
        // of centring.
        if(float_y<=0)
        {
            y_show = floatHeight/2+5;
        }

        // In the right-edge case x counts back from screenWidth minus half the float. A width of
        // 1080, float 120, tip 510 and margin 15 give 1020 - 510 - 120 - 15 = 375. screenWidth is
        // 0 if showFloatView never stored it.
        if(!isLeft)
        {
            x_show = float_x-tipsViewWidth-floatHeight-marginWidth;
        }

        Logger.d("TextTipsView show() x:"+float_x+",y:"+float_y+",tipsViewHeight:"+tipsViewHeight+",floatHeight:"+floatHeight);

        // The coordinates are absolute from the top-left corner because of the LEFT|TOP gravity.
        showAtLocation(mParentView, Gravity.LEFT|Gravity.TOP, x_show, y_show);


    }

    public void setVouchersCount(int vouchersCount)
    {
        this.vouchersCount = vouchersCount;
        updateVouchers(vouchersCount);
    }

    public int getVouchersCount()
    {
        return this.vouchersCount;
    }

    private void updateVouchers(int vouchersCount)
    {
        mTipsSpan = new SpannableString("您还有"+vouchersCount+"张优惠券没有使用");
        mTipsSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFDAF2D")),3,3+String.valueOf(vouchersCount).length()+1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the text changes. A popup that is already showing is not moved or resized.
        if(tipsTextView!=null) tipsTextView.setText(mTipsSpan);
    }

}
