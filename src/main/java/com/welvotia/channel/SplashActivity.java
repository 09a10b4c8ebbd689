/*
 * Shows a black full-screen overlay straight on the window for two seconds, then runs the JHSDK
 * user agreement step, and once that calls back, launches the activity class named by the QX_MAIN
 * meta-data and closes itself. showHealthySplash builds the overlay and schedules its removal on
 * mHandler. splashView, windowManager and mHandler are shared by that method, the handler and
 * onDestroy. This lets onDestroy cancel the pending message and detach the overlay if the screen
 * goes away early.
 */
package com.welvotia.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvotia.common.JHSDK;
import com.welvotia.utils.callback.Callback1;

public class SplashActivity extends Activity {

    /**
     * Overlay root; a non-null value stops a second showHealthySplash call from adding another
     * overlay.
     */
    RelativeLayout splashView;
    /**
     * Set only when the overlay is added; the dismiss handler and onDestroy need it to take the
     * view off again.
     */
    WindowManager windowManager;
    /**
     * Holds the delayed dismiss message; onDestroy clears it so the splash callback cannot run
     * after the activity is gone.
     */
    Handler mHandler;
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The steps run in a fixed order, each started only from the previous callback: splash
        // dismissal, then the agreement, then the game launch.
        showHealthySplash(this, new Callback1() {
            @Override
            public void onCallBack(Object code) {
                JHSDK.getInstance().userAgreement(SplashActivity.this, new Callback1() {
                    @Override
                    public void onCallBack(Object code) {
                        // runOnUiThread makes the start and finish happen on the UI thread,
                        // whatever thread the agreement callback arrives on.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                goGameActivity();
                                // goGameActivity already finishes on success; this call also
                                // closes the splash when the class lookup failed and nothing was
                                // started.
                                SplashActivity.this.finish();
                            }
                        });
                    }
                });
            }
        });
    }
    public void showHealthySplash(final Activity activity, final Callback1 callback) {

                // Bound to the main looper, so handleMessage runs on the UI thread and the inner
                // runOnUiThread executes at once; the overlay is therefore gone before callback
                // fires. Any message lands here, but only what 1 is ever sent.
                mHandler=new Handler(activity.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (splashView != null && windowManager != null) {
                                    splashView.setVisibility(View.GONE);
                                    splashView.removeAllViews();
                                    try {
                                        // Caught because the view may already be off the window,
                                        // and a failed removal must not stop the callback below.
                                        windowManager.removeView(splashView);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });
                        callback.onCallBack(null);
                    }
                };
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // On a repeat call the existing overlay is kept and nothing is added, but
                        // a new dismiss message is still scheduled.
                        if (splashView == null) {
                            splashView = new RelativeLayout(activity);
                            splashView.setBackgroundColor(Color.BLACK);
                            RelativeLayout.LayoutParams params =
                                new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT);
                            splashView.setLayoutParams(params);
                            ImageView splashImage = new ImageView(activity);
                            RelativeLayout.LayoutParams splashImageParams =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            splashImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            splashView.addView(splashImage,splashImageParams);
                            WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
                            // Not focusable, so key input goes to the window underneath while the
                            // overlay covers it.
                            mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                            mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                            mLayoutParams.x = 0;
                            mLayoutParams.y = 0;
                            mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                            windowManager.addView(splashView, mLayoutParams);
                        }
                        // 2 * 1000 gives a 2000 ms display; handleMessage does not look at the
                        // what value 1.
                        mHandler.sendEmptyMessageDelayed(1, 2 * 1000);
                    }
                });
            }

    @Override
    protected void onDestroy() {
        // Leaving during the splash drops its delayed callback and takes the overlay off the window.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // isAttachedToWindow skips the removal when the handler already detached the overlay.
        if (splashView != null && splashView.isAttachedToWindow()) {
            windowManager.removeView(splashView);
        }
        super.onDestroy();
    }

    public void goGameActivity(){
        try {
            // An empty or unknown class name throws ClassNotFoundException, which is only printed,
            // so no game activity starts.
            Class<?> activityClass = Class.forName(getMainActivityName(this));
            Intent intent = new Intent(this, activityClass);
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    public String getMainActivityName(Context context) {
        // Stays empty when the package lookup fails.
        String finalClassName = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            // QX_MAIN must hold the fully qualified name of the activity class to launch.
            finalClassName=applicationInfo.metaData.getString("QX_MAIN");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return finalClassName;
    }
    }
