/*
 * Bound service that adds a floating ball view to the given activity's window manager; clicking
 * the ball shows the person view through SdkCenterManger. Callers bind, call init with an
 * activity, then displayFull or displaySmall to attach the view; disappear removes it, and destroy
 * also drops the view and the activity. isShow tracks whether the view is attached, so it is never
 * added or removed twice.
 */
package com.welvotia.platform.ui.floatview;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.welvotia.platform.SdkCenterManger;

/**
 * 悬浮球服务：把 FloatView 作为窗口加在游戏的 Activity 上，点击打开账号中心
 */
public class FlyingBallService extends Service {

    private Activity mActivity;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private FloatView floatView;
    private boolean isShow;

    public class FlyingBallServiceBinder extends Binder {
        public FlyingBallService getService() {
            return FlyingBallService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, but every binder hands back this same service.
        return new FlyingBallServiceBinder();
    }

    /**
     * A second init (a new binding) first removes the ball of the earlier one.
     */
    public void init(Activity activity, boolean isLanscp) {
        disappear();
        mActivity = activity;
        windowManager = activity.getWindowManager();
        floatView = new FloatView(activity);
        floatView.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkCenterManger.getInstance().showPersonView(mActivity);
            }
        });
        params = new WindowManager.LayoutParams();
        // An application window added through the activity's window manager needs no overlay
        // permission.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // FLAG_NOT_FOCUSABLE keeps key input and the soft keyboard with the game while touches on
        // the ball still arrive.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.RGBA_8888;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    }

    /**
     * 显示大球
     */
    public void displayFull(Activity activity) {
        show(1f);
    }

    /**
     * 显示小球：缩小、半透明
     */
    public void displaySmall() {
        show(0.5f);
    }

    private void show(float size) {
        // Before init, or after destroy, there is no view, so both display calls do nothing.
        if (floatView == null) {
            return;
        }
        // One factor sets both scale and alpha, so displaySmall gives half size at 50% opacity and
        // displayFull restores 1.
        floatView.contentView.setScaleX(size);
        floatView.contentView.setScaleY(size);
        floatView.contentView.setAlpha(size);
        // A ball already shown is only rescaled, never added again.
        if (!isShow) {
            windowManager.addView(floatView.contentView, params);
            isShow = true;
        }
    }

    public void disappear() {
        if (isShow) {
            // removeViewImmediate detaches at once, so a following init can add a new ball right
            // away.
            windowManager.removeViewImmediate(floatView.contentView);
            isShow = false;
        }
    }

    public boolean isDisappear() {
        return !isShow;
    }

    /**
     * The ball's click opens the account centre directly, so no popup menu is ever open.
     */
    public void hidePopupWindow() {
    }

    public void destroy() {
        disappear();
        floatView = null;
        mActivity = null;
    }
}
