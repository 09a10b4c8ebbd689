package com.welvotia.common.model;

/**
 * 游戏传给 JHSDK.init 的参数，渠道原样接收
 */
public class JHInitParams {
}
