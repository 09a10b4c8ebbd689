/*
 * Activity callbacks a channel receives, each named after the Android Activity callback it
 * mirrors; dispatchTouchEvent returns nothing, so an implementation can observe touches but not
 * consume them.
 */
package com.welvotia.common.service.distribute;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;

/**
 * 游戏 Activity 的生命周期
 */
public interface IActivityCycle {
    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void dispatchTouchEvent(MotionEvent ev);
}
