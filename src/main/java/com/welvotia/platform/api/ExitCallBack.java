/*
 * Callback that reports completion with a message string and an integer code.
 */
package com.welvotia.platform.api;

public interface ExitCallBack {
    void onFinish(String msg, int code);
}
