/*
 * Login or registration result parsed from a JSON string into private fields with getters; only
 * name and password can change afterwards. parseJson never throws: text that is not a JSON object
 * returns a User with uid 0, null strings and zero integers.
 */
package com.welvotia.platform.entry;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录/注册返回的用户数据，键：uid, user_name, phone, sign, timestamp, stoken, charge_limit, real_name_status, login_real_name_cfg, charge_limit_view_cfg, gm_url, age, real_pi
 */
public class User {
    private long uid;
    private String name;
    /**
     * No JSON key fills password, so it stays null until setPassword is called.
     */
    private String password;
    private String phone;
    private String sign;
    private String timestamp;
    private String stoken;
    private int chargeLimit;
    private int realNameStatus;
    private int loginRealNameCfg;
    private int chargeLimitViewCfg;
    private String gmUrl;
    private int age;
    private String real_pi;

    public static User parseJson(String loginData) {
        User user = new User();
        try {
            // Text that is not a JSON object throws here, before any field is set, so the returned
            // User keeps every default.
            JSONObject obj = new JSONObject(loginData);
            // optLong gives 0 when uid is missing, so a response without uid yields uid 0.
            user.uid = obj.optLong("uid");
            // Once the object has parsed, a missing string key becomes an empty string, unlike the
            // null left when parsing fails.
            user.name = obj.optString("user_name");
            user.phone = obj.optString("phone");
            user.sign = obj.optString("sign");
            user.timestamp = obj.optString("timestamp");
            user.stoken = obj.optString("stoken");
            user.chargeLimit = obj.optInt("charge_limit");
            user.realNameStatus = obj.optInt("real_name_status");
            user.loginRealNameCfg = obj.optInt("login_real_name_cfg");
            user.chargeLimitViewCfg = obj.optInt("charge_limit_view_cfg");
            user.gmUrl = obj.optString("gm_url");
            user.age = obj.optInt("age");
            user.real_pi = obj.optString("real_pi");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getStoken() {
        return stoken;
    }

    public int getChargeLimit() {
        return chargeLimit;
    }

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public int getLoginRealNameCfg() {
        return loginRealNameCfg;
    }

    public int getChargeLimitViewCfg() {
        return chargeLimitViewCfg;
    }

    public String getGmUrl() {
        return gmUrl;
    }

    public int getAge() {
        return age;
    }

    public String getReal_pi() {
        return real_pi;
    }
}
