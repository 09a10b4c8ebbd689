/*
 * Callback whose single method passes an integer age when real-name handling finishes.
 */
package com.welvotia.platform.api;

public interface CommonGowanCallBack {
    void realNameOnFinish(int age);
}
