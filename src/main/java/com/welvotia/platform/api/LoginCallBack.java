/*
 * Callback that hands a single data string to the implementer when called.
 */
package com.welvotia.platform.api;

public interface LoginCallBack {
    void callback(String data);
}
