/*
 * Turns the host game into a small draggable overlay window while the service runs. On start, if
 * overlay permission is granted on API 23+, it detaches the first child of the current SDK
 * activity's decor view and wraps it in a GameFrameLayout. That layout is added as an 800x400
 * overlay at the top left, and the activity's task is moved to the back. Dragging moves the
 * overlay. A tap, or a MSG_TOKEN_RESET_FROM_FLOAT message, calls resetGameWindow, which removes
 * the overlay, stops the service and sends MSG_TOKEN_RESET_GAME_WINDOW. The detached view is held
 * in the static gameView, so it stays referenced after the service stops.
 */
package com.lanrato.h5gamessdk.floatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanrato.h5gamessdk.floatview.eventbus.BindingConsumer;
import com.lanrato.h5gamessdk.floatview.eventbus.Messenger;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ScreenUtils;

public class FloatingService extends Service {

    /**
     * Stores the finger's offset inside the overlay at ACTION_DOWN. It is subtracted from the raw
     * screen position so the same point of the window stays under the finger while dragging.
     */
    private float xInView;
    public float yInView;
    private float xInScreen;
    public float yInScreen;
    /**
     * Stores the raw screen point of ACTION_DOWN. At ACTION_UP it is compared with the last raw
     * point to tell a tap from a drag.
     */
    private float xDownInScreen;
    private float yDownInScreen;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowLayoutParams;
    /**
     * Holds the game's content view while it is detached from its activity. It is null until
     * showFloatingWindow first runs with permission.
     */
    public static View gameView = null;


    public static final String MSG_TOKEN_RESET_FROM_FLOAT = "MSG_TOKEN_RESET_FROM_FLOAT";
    public static final String MSG_TOKEN_RESET_GAME_WINDOW= "MSG_TOKEN_RESET_GAME_WINDOW";
    private GameFrameLayout gameLayout = null;

    public FloatingService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i("onStartCommand  test");
        // Every start command runs showFloatingWindow again, which creates a new layout and
        // registers with Messenger again.
        showFloatingWindow();
        return super.onStartCommand(intent, flags, startId);
    }


    @SuppressLint("InflateParams")
    private void showFloatingWindow() {
        Logger.i("showFloatingWindow  test");
        // Below API 23, or without overlay permission, nothing happens and the game stays in its
        // activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                // 获取WindowManager服务
                windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                // In the flags below, NOT_FOCUSABLE keeps key input with other windows, and
                // NOT_TOUCH_MODAL lets touches outside the overlay reach the windows behind it.
                windowLayoutParams = new WindowManager.LayoutParams();
                // TYPE_APPLICATION_OVERLAY is the overlay type apps must use from API 26 on. Older
                // levels use TYPE_SYSTEM_ALERT.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    windowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    windowLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                windowLayoutParams.format = PixelFormat.RGBA_8888;
                // 设置Window flag
                windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

                windowLayoutParams.width = 800;
                windowLayoutParams.height = 400;

                // x and y are offsets from the top-left corner set by the LEFT|TOP gravity. The
                // drag listener rewrites them.
                windowLayoutParams.x = 10;
                windowLayoutParams.y = 10;

                windowLayoutParams.gravity = Gravity.LEFT|Gravity.TOP;

                // This throws ClassCastException if the SDKAppManager context is not an Activity.
                // The first child of the decor view is taken as the game content.
                gameView = ((ViewGroup)((Activity) SDKAppManager.getInstance().getContext()).getWindow().getDecorView()).getChildAt(0);
                final ViewGroup viewGroup = (ViewGroup)gameView.getParent();
                Logger.i("添加gameView："+gameView);
                // A view can have only one parent, so it must leave the activity before
                // gameLayout.addView, which would otherwise throw IllegalStateException.
                if(viewGroup!=null)
                {
                    Logger.i("添加gameView， 父view是："+viewGroup);
                    viewGroup.removeView(gameView);
                }

                gameLayout = new GameFrameLayout(getApplicationContext());
                FrameLayout.LayoutParams gameLayoutP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
                gameLayoutP.gravity = Gravity.LEFT|Gravity.TOP;
                gameLayout.setLayoutParams(gameLayoutP);
                gameLayout.setBackgroundColor(Color.RED);
                gameLayout.setFocusable(true);

                gameLayout.addView(gameView);

                gameLayout.setFocusable(true);
                gameLayout.setFocusableInTouchMode(true);
                gameLayout.setOnTouchListener(new FloatingOnTouchListener());

                windowManager.addView(gameLayout, windowLayoutParams);


                // The registration is keyed to this service, so resetGameWindow can drop it with a
                // single unregister call.
                Messenger.getDefault().register(this, MSG_TOKEN_RESET_FROM_FLOAT, String.class, new BindingConsumer<String>() {
                    @Override
                    public void call(String msg) {
                        Logger.d("取消窗口化，reset");

                        resetGameWindow(msg);

                    }
                });

                ((Activity) SDKAppManager.getInstance().getContext()).moveTaskToBack(true);

            }
        }
    }

    private void resetGameWindow(String msg)
    {
        Logger.i(""+msg);


        // Unregistering first means no further reset message reaches this service while it is
        // being torn down.
        Messenger.getDefault().unregister(FloatingService.this);

        // removeAllViews leaves gameView without a parent before MSG_TOKEN_RESET_GAME_WINDOW is
        // sent, so the view can be added to another parent.
        gameLayout.removeAllViews();
        gameLayout.clearAnimation();
        gameLayout.setOnTouchListener(null);

        safeRemoveWindowView();

        FloatingService.this.stopSelf();

        // This message goes out last, after the window has been removed and stopSelf has been
        // requested.
        Messenger.getDefault().sendNoMsg(MSG_TOKEN_RESET_GAME_WINDOW);
    }

    private class FloatingOnTouchListener implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    xInView = event.getX();
                    yInView = event.getY();
                    xDownInScreen = event.getRawX();
                    yDownInScreen = event.getRawY();
                    xInScreen = event.getRawX();
                    yInScreen = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap means both axes moved less than 10 px between down and up. For
                    // example, down at (300,500) and up at (306,497) differ by 6 and 3, so the
                    // overlay is reset.
                    if(Math.abs(Math.abs(xDownInScreen)-Math.abs(xInScreen))<10 && Math.abs(Math.abs(yDownInScreen)-Math.abs(yInScreen))<10)
                    {
                        resetGameWindow("点击小窗触发");
                        // the window view is removed now, so it must not be updated below
                        break;
                    }
                    // not a click: finish like a move
                case MotionEvent.ACTION_MOVE:
                    xInScreen = event.getRawX();
                    yInScreen = event.getRawY();

                    // Worked example: an in-view offset of (50,40), a raw point of (400,600) and a
                    // status bar of 60 give x = 350 and y = 500. The status bar height is
                    // subtracted from y only.
                    int mx = (int)(xInScreen-xInView);
                    int my = (int)(yInScreen-yInView- ScreenUtils.getStatusHeight(getApplicationContext()));
                    windowLayoutParams.x = mx;
                    windowLayoutParams.y = my;


                    // The view passed in is gameLayout, the same view that was added to the window
                    // manager.
                    windowManager.updateViewLayout(view, windowLayoutParams);
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    private void debugFloatPosition(String flag)
    {
        // Writes the down point and the latest raw point to the log under the given label.
        String debuginfo = "["+flag+"]"+"\n"
                +"xDownInScreen:"+xDownInScreen+",yDownInScreen:"+yDownInScreen+"\n"
                +"xInScreen:"+xInScreen+",yInScreen:"+yInScreen;
        Logger.d(debuginfo);
    }

    /**
     * 保证window移除
     */
    private void safeRemoveWindowView(){
        // removeView throws if gameLayout is not attached to this window manager. The exception is
        // caught and logged so resetGameWindow still goes on to stopSelf.
        try{
            if(gameLayout != null){
                windowManager.removeView(gameLayout);
            }
        }catch(Exception e){
            Logger.e("保护性移除window中game view！");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Wraps the game view inside the overlay. Because onInterceptTouchEvent returns true, every
     * touch goes to this layout and its touch listener instead of to the game view.
     */
    static class GameFrameLayout extends FrameLayout
    {
        public GameFrameLayout(@NonNull Context context) {
            super(context);
        }

        public GameFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public GameFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return true;
        }
    }
}
