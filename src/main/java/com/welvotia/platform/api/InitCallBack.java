/*
 * Callback receiving an integer status code and a message, code first.
 */
package com.welvotia.platform.api;

public interface InitCallBack {
    void callback(int code, String msg);
}
