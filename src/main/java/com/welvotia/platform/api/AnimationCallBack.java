package com.welvotia.platform.api;

/**
 * 开屏动画结束回调
 */
public interface AnimationCallBack {
}
