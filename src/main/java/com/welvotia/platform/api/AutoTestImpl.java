/*
 * Keeps one static Activity reference, replaced on each setActivity call, next to a static entry
 * point that takes an event name.
 */
package com.welvotia.platform.api;

import android.app.Activity;

public class AutoTestImpl {
    private static Activity mActivity;

    public static void setActivity(Activity activity){
        mActivity = activity;
    }
    public static void AutoTestEvent(String event){

    }
}
