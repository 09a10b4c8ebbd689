/*
 * Process-wide flags kept in static fields, both false until code sets them.
 */
package com.welvotia.platform;

public class LocalConfig {
    /** 登录时忽略服务端的防沉迷配置 */
    public static boolean igonreAntiAddictionLogin = false;
    public static boolean oneClickvalue = false;
}
