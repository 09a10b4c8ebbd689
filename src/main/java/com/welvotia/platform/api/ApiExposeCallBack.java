/*
 * Callback with one method taking a string result; a separate type from ApiCallBack.
 */
package com.welvotia.platform.api;

public interface ApiExposeCallBack {
    void onFinish(String result);
}
