// Stand-in for the Downjoy (当乐) channel SDK 4.9.3, a sign-in and billing service that can't be had here.
package com.downjoy;

public interface CallbackListener<T> {
    // 2000 成功, 2001 失败
    void callback(int status, T data);
}
