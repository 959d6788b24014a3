/*
 * Shows a full-width popup at the bottom of the screen with take-photo, pick-picture and cancel
 * buttons, and passes the user's choice to an OnItemClickListener. Each photo button sets its flag
 * before dismissing, so the dismiss listener can tell a choice from a plain close. Any other
 * dismissal calls DWebView.onReceiveNullValue instead. This covers the cancel button, a tap
 * outside, or a tap on the dimmed area above the buttons.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.ResourceMan;

import wendu.dsbridge.DWebView;

public class ImageSelectPopDialog  extends PopupWindow implements View.OnClickListener {
    /**
     * Set in onClick just before dismiss(), then read and cleared again by the dismiss listener,
     * so each choice counts for one dismissal only.
     */
    private boolean isSelectPic = false;
    private boolean isTakePic = false;

    private View mMenuView;
    private Button btn_take_photo, btn_pick_photo, btn_cancel;
    private OnItemClickListener lisnerer;

    public ImageSelectPopDialog(final Activity context, OnItemClickListener itemsOnClick) {
        super(context);
        lisnerer = itemsOnClick;
        //设置显示的布局（总布局）
        mMenuView = LayoutInflater.from(context).inflate(
                ResourceMan.getLayoutId(context, SDKAppManager.getInstance().getResName("SDK_LAYOUT_IMAGE_SELECT")),
                null);
        //实例化popupwindow中的布局空间
        btn_take_photo = (Button) mMenuView.findViewById(ResourceMan.getResourceId(context,"btn_take_photo"));
        // Views are found by resource name through ResourceMan, so the inflated layout must define
        // these ids.
        btn_pick_photo = (Button) mMenuView.findViewById(ResourceMan.getResourceId(context,"btn_pick_photo"));
        btn_cancel = (Button) mMenuView.findViewById(ResourceMan.getResourceId(context,"btn_cancel"));
        //添加按钮取消的监听
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //销毁掉
                dismiss();
            }
        });
        // Both photo buttons share this class's onClick; the cancel button has its own listener
        // that only dismisses, leaving both flags false.
        btn_pick_photo.setOnClickListener(this);
        btn_take_photo.setOnClickListener(this);
        setContentView(mMenuView);
        //设置弹出框显示的宽度（整个屏幕宽度）
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出框显示的高度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置是否可获取焦点
        setFocusable(true);
        //点击外部弹出框消失
        setOutsideTouchable(true);
        //设置弹出框的背景，这里使用半透明黑色
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        //弹出框分为上下两部分，内容部分和外部部分，此处是内容部分
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // 获取pop下面的layout的位置
                int height = mMenuView.findViewById(
                        ResourceMan.getResourceId(context, "layout_pop")).getTop();
                // The touch y is in mMenuView's coordinates, the same space as getTop() of
                // layout_pop.
                int y = (int) event.getY();
                //单击的位置小于布局高度才销毁
                if (event.getAction() == MotionEvent.ACTION_UP ) {
                    // Only a release above the button panel dismisses, e.g. with layout_pop's top
                    // at 600, a tap ending at y 300 closes the popup while one at 700 does not.
                    if (y < height) {
                        dismiss();
                    }
                }
                // Every touch on the content view is consumed, whether or not it dismisses.
                return true;
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // With no choice made, the web side gets a null result; otherwise the flags are
                // reset so the next showing starts clean.
                if (!isSelectPic && !isTakePic) {
                    DWebView.onReceiveNullValue();
                }else{
                    isSelectPic = false;
                    isTakePic = false;
                }
            }
        });
    }

    public void show(View view){
        // The anchor's screen position is read, but placement depends only on the window the view
        // belongs to and Gravity.BOTTOM with zero offsets.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        //设置弹出框的位置：底部，无偏移
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        //选择图片或拍照按钮
        if ( v == btn_pick_photo ) {
            // The flag must be set before dismiss() so the dismiss listener skips the null report;
            // the listener callback runs after the popup is closed.
            isSelectPic = true;
            dismiss();
            if (lisnerer != null)
                lisnerer.selectPic();
        } else if ( v == btn_take_photo ) {
            isTakePic = true;
            dismiss();
            if (lisnerer != null)
                lisnerer.takePic();
        }
    }


    /**
     * 自定义回调接口
     */
    public interface OnItemClickListener{
        /**
         * 点击拍照按钮
         */
        void takePic();

        /**
         * 点击选择图片按钮
         */
        void selectPic();
    }
}
