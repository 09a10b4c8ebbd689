/*
 * Debug-level logging under a separate tag; nothing is written unless LoggerUtil.DEBUG is true.
 */
package com.welvotia.utils.futils;

import android.util.Log;

/** 接口请求日志，与 LoggerUtil 共用 DEBUG 开关 */
public class FLoggerUtil {

    private static final String TAG = "GowanSDK-F";

    public static void d(String msg) {
        d(msg, TAG);
    }

    /**
     * Unlike the LoggerUtil method, this one takes the message before the tag.
     */
    public static void d(String msg, String tag) {
        if (LoggerUtil.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void d(Throwable e) {
        if (LoggerUtil.DEBUG) {
            Log.d(TAG, "", e);
        }
    }
}
