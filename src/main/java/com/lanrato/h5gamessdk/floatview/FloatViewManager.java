/*
 * Holds one process-wide floating view and decides when it may appear. showFloatView passes a
 * chain of gates (logged-in user, the local canShowFloat switch, the remote float config, a
 * running activity, no open float dialog) and only then posts startFloatView to the main looper.
 * hideFloatView and destroyFloatView also post their view work to the main looper, so they can be
 * called from any thread. The screen size is stored in static fields that TextTipsView reads when
 * it places its tip. destroyFloatView drops the reference, so the next showFloatView builds a new
 * FloatView2.
 */
package com.lanrato.h5gamessdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.SQWebviewDialog;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.ScreenUtils;

public class FloatViewManager {
    private static final String TAG = "FloatViewManager";
    /**
     * The field is volatile so the double-checked locking in getInstance cannot hand another
     * thread a partly built instance.
     */
    private volatile static FloatViewManager instance;
    /**
     * These are refreshed by each showFloatView call that gets past the config checks, and they
     * stay 0 until then. TextTipsView.show uses screenWidth to place its tip beside a float on the
     * right edge.
     */
    public static int screenWidth = 0;
    public static  int screenHeight = 0;
    private IFloat floatView;
    private Context mContext;
    public static SQWebviewDialog webviewDialog;

    private boolean canShowFloat = true;

    private FloatViewManager()
    {

    }
    public static FloatViewManager getInstance()
    {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if(instance==null)
        {
            synchronized (FloatViewManager.class)
            {
                if(instance==null)
                {
                    instance = new FloatViewManager();
                }
            }
        }
        return instance;
    }

    public FloatView2 getFloatView()
    {
        // The cast throws ClassCastException if initFloat was given an IFloat that is not a
        // FloatView2. A null field is returned as null.
        return (FloatView2)floatView;
    }


    public void initFloat(IFloat iFloat) {
        floatView = iFloat;
    }

    public void updateWindow(WindowManager.LayoutParams windowLayoutParams) {
        if (floatView == null) {
            Logger.printErrorLog(TAG, "isCanShowFloat NO, floatView is NULL,please init first!");
            return;
        }
        // Only the window x and y are forwarded. The two -1 values are passed to update unchanged.
        floatView.update(windowLayoutParams.x, windowLayoutParams.y, -1, -1);
    }

    public void setTextTipVouchersCount(int vouchersCount)
    {
        // The count is written to FloatView2's static field even when no view exists yet, and then
        // pushed to the current view if there is one.
        FloatView2.vouchersCount = vouchersCount;
        if(floatView!=null)
        {
            floatView.setTextTipVouchersCount(vouchersCount);
        }
    }

    public void notifyUpdate()
    {
        if(floatView!=null)
        {
            floatView.notifyUpdate();
        }
    }

    /**
     * 显示悬浮窗
     * */
    public void showFloatView(final Context context)
    {
        Logger.printLog(TAG,"FloatViewManager showFloatView");
        boolean isLogin =  UserInformation.getInstance().isLogin();
        if (!isLogin)
        {
            Logger.printErrorLog(TAG, "Not Login, showFloatView FALSE");
            return;
        }

        //根据开关控制悬浮窗是否显示
        if(!isCanShowFloat())
        {
            Logger.printErrorLog(TAG, "isCanShowFloat NO, showFloatView FALSE");
            return;
        }
        if(!InitConfigManager.getInstance().getFloatConfig().isShowFloat())
        {
            Logger.printErrorLog(TAG, "initConfig isShowFloat NO, showFloatView FALSE");
            return;
        }

        // The context and screen size are recorded before the activity check, so they change even
        // when this call returns early below.
        this.mContext = context;
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);


        // The view is reused across calls; it is only recreated after destroyFloatView has cleared
        // it.
        if (floatView == null) {
            // The view is created before the activity and dialog checks, so it can exist even when
            // nothing is shown.
            floatView = new FloatView2(context);
        }
        if (!SDKUtil.isActivityRunning(context)) {
            Logger.printErrorLog(TAG, "Activity not running! showFloatView FALSE");
            return;
        }

        if (floatView.getFloatDialog() != null && floatView.getFloatDialog().isShowing()) {
            Logger.printErrorLog(TAG, "floatDialog is showing, showFloatView FALSE");
            return;
        }


        // The view is captured in a final local so the posted task keeps it even if
        // destroyFloatView nulls the field first. The cast to Activity runs inside run, where a
        // failure is caught and logged.
        final IFloat view = floatView;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    view.startFloatView((Activity) context);
                } catch (Exception e) {
                    Logger.e("悬浮窗显示异常！");
                    e.printStackTrace();
                }
            }
        });

    }

    public void hideFloatView()
    {
        // isShowing is checked on the calling thread, but the posted task reads the field again
        // when it runs.
        if(floatView!=null && floatView.isShowing())
        {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        floatView.hideView();
                    } catch (Exception e) {
                        Logger.e("悬浮窗隐藏异常！");
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * The view is cleared at once and hidden in a posted task, so showFloatView called right after
     * this makes a new view.
     */
    public void destroyFloatView()
    {
        Logger.i("FloatViewManager destroyFloatView");
        if(floatView!=null)
        {
            // The posted task calls stopWatchDog before hideView on the captured view.
            final IFloat view = floatView;
            floatView = null;
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        view.stopWatchDog();
                        view.hideView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    public boolean isCanShowFloat() {
        return canShowFloat;
    }

    public void setCanShowFloat(boolean canShowFloat) {
        this.canShowFloat = canShowFloat;
    }
}
