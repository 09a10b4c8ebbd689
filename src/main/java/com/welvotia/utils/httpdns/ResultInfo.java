/*
 * Holder for a parsed reply: status code, message and data text.
 */
package com.welvotia.utils.httpdns;

public class ResultInfo {
    public int code;
    public String msg;
    /** 解密后的 data */
    public String data;
}
