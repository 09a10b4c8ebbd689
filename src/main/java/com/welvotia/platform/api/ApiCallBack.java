/*
 * Callback contract that receives one call's result as a single string.
 */
package com.welvotia.platform.api;

public interface ApiCallBack {
    void onFinish(String result);
}
