/*
 * Generic one-argument callback that hands a single result back.
 */
package com.welvotia.utils.callback;

public interface Callback1<T> {
    void onCallBack(T t);
}
