/*
 * A single shared instance binds to FlyingBallService and forwards calls to show, hide and destroy
 * the floating ball. init must run first: it stores the activity and the orientation flag, then
 * binds. When the connection arrives, the callback initializes the service and shows the large
 * ball. Until then, the forwarding methods do nothing.
 */
package com.welvotia.platform.ui.floatview;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.welvotia.utils.futils.LoggerUtil;

public class FlyingBall {

    private static FlyingBall flyingBall;

    private FlyingBallService flyingBallService = null;
    private Activity mContext = null;
    private Intent intent = null;
    private boolean isLanscp ;

    private FlyingBall() {
    }

    public static FlyingBall getInstance() {
        if (flyingBall == null) {
            synchronized (FlyingBall.class) {
                flyingBall = new FlyingBall();
            }
        }
        return flyingBall;
    }


    public void init(Activity context,Boolean isLanscp) {
        mContext = context;
        this.isLanscp = isLanscp;

        intent = new Intent(mContext, FlyingBallService.class);//只是代表我们要启动的Service
        try {
            // BIND_AUTO_CREATE starts the service if it is not running. Binding is asynchronous,
            // so flyingBallService stays null until onServiceConnected runs.
            mContext.bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
        } catch (Exception exception) {
            // If binding throws, the connection is unbound and binding is retried once. A second
            // failure propagates to the caller.
            mContext.unbindService(serviceConnection);
            mContext.bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
        }
    }

    /**
     * 显示悬浮窗大球视图
     */
    public void displayFull(Activity context) {
        LoggerUtil.d("showFloatWindow-displayFull");
        if (flyingBallService != null) {
            flyingBallService.displayFull(context);
        }

    }


    /**
     * 显示悬浮窗小球视图
     */
    public void displaySmall() {
        // mContext comes from init, so this must follow init. A finishing activity skips the call.
        if (mContext.isFinishing()){
            return;
        }
        if (flyingBallService != null) {
            flyingBallService.displaySmall();
        }
    }

    /**
     * 消失悬浮球
     */
    public void disappear() {
        if (flyingBallService != null) {
            flyingBallService.disappear();
        }
    }


    public void destroy() {
        if (flyingBallService != null) {
            // Clearing the singleton makes the next getInstance return a new object, which needs
            // init again.
            mContext.unbindService(serviceConnection);
            flyingBall = null;
            flyingBallService.destroy();
            flyingBallService = null;
        }
    }


    /**
     * 判断悬浮球是否消失
     */
    public boolean isDisappear() {
        if (flyingBallService != null) {
           return flyingBallService.isDisappear();
        }
        // With no connected service, the ball counts as hidden.
        return true;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            flyingBallService = null;

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to FlyingBallServiceBinder, so this connection accepts only that
            // service's binder.
            flyingBallService = ((FlyingBallService.FlyingBallServiceBinder) service).getService();
            try{
                flyingBallService.init(mContext, isLanscp);
                FlyingBall.getInstance().displayFull(mContext);
            }catch (Exception e){
                mContext.unbindService(serviceConnection);
                flyingBallService = null;
                e.printStackTrace();
            }

        }
    };

    public void hidePopupWindow() {
        if (flyingBallService == null) return;
        flyingBallService.hidePopupWindow();
    }

    public void onStop() {
    }
}
