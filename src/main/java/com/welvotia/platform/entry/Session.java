/*
 * Mutable session record with public fields; the account pages write password, realNameStatus and
 * age straight onto it.
 */
package com.welvotia.platform.entry;

/**
 * 当前登录会话
 */
public class Session {
    public long sessionId;
    public String userName;
    public String password;
    public String phone;
    public String sign;
    public String stoken;
    public String timestamp;
    public String loginJson;
    public String gmUrl;
    public String real_pi;
    public int chargeLimit;
    public int chargeLimitViewCfg;
    /**
     * age starts at 0; RealNameView keeps the current value when a response lacks age.
     */
    public int age;
    public int autoLogin;
    public int loginType;
    public int realNameStatus;
    public int loginRealNameCfg;
}
