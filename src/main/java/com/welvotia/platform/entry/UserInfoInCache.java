/*
 * One account saved on the device: name and password are fixed at construction, while phone,
 * token, id, last-login text, login type and login count are set later through setters.
 * UserInfoList writes these fields to JSON and stores the count under the key times.
 */
package com.welvotia.platform.entry;

/**
 * 本地保存的账号
 */
public class UserInfoInCache {
    private String userName;
    private String userPassword;
    private String phone;
    private String stoken;
    private String userId;
    private String loginTimeStr;
    /**
     * loginType and loginTimes start at 0 and the optional strings at null until their setters
     * run; UserInfoList then drops those null keys from its JSON.
     */
    private int loginType;
    private long loginTimes;

    public UserInfoInCache(String userName, String password) {
        this.userName = userName;
        this.userPassword = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStoken() {
        return stoken;
    }

    public void setStoken(String stoken) {
        this.stoken = stoken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginTimeStr() {
        return loginTimeStr;
    }

    public void setLoginTimeStr(String loginTimeStr) {
        this.loginTimeStr = loginTimeStr;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public long getLoginTimes() {
        return loginTimes;
    }

    public void setLoginTimes(long loginTimes) {
        this.loginTimes = loginTimes;
    }
}
