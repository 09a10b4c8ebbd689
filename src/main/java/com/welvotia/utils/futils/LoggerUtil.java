package com.welvotia.utils.futils;

import android.util.Log;

/**
 * Debug logging to Logcat that only happens while the public DEBUG flag is true; FLoggerUtil reads
 * the same flag.
 */
public class LoggerUtil {

    /** 调试开关，SdkApiImpl.setDebuggable 设置 */
    public static boolean DEBUG = false;
    private static final String TAG = "GowanSDK";

    public static void d(String msg) {
        d(TAG, msg);
    }

    /**
     * Takes the tag first and the message second, the reverse of FLoggerUtil's two-argument form.
     */
    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void d(Throwable e) {
        if (DEBUG) {
            Log.d(TAG, "", e);
        }
    }
}
