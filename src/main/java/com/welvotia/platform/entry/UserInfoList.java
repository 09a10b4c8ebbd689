/*
 * Mutable list of cached accounts, written as an object whose single list array holds one entry
 * per account, in list order.
 */
package com.welvotia.platform.entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 账号列表，toJson 的格式由 UserJsonParserUtil 读取
 */
public class UserInfoList {
    private ArrayList<UserInfoInCache> userInfos = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so a caller's edits change what toJson writes.
     */
    public ArrayList<UserInfoInCache> getUserInfos() {
        return userInfos;
    }

    public void setUserInfos(ArrayList<UserInfoInCache> userInfos) {
        this.userInfos = userInfos;
    }

    public String toJson() {
        JSONArray array = new JSONArray();
        try {
            for (UserInfoInCache ui : userInfos) {
                JSONObject json = new JSONObject();
                // 读取时 userName、userPassword 是必需的，空值写成 ""
                json.put("userName", text(ui.getUserName()));
                json.put("userPassword", text(ui.getUserPassword()));
                // Unlike the two required keys, a null phone, stoken, userId or loginTimeStr drops
                // its key, because JSONObject.put removes a mapping given null.
                json.put("phone", ui.getPhone());
                json.put("stoken", ui.getStoken());
                json.put("userId", ui.getUserId());
                json.put("loginTimeStr", ui.getLoginTimeStr());
                json.put("loginType", ui.getLoginType());
                json.put("times", ui.getLoginTimes());
                array.put(json);
            }
            // An empty list yields {"list":[]} rather than an empty string; "" is returned only on
            // JSONException.
            return new JSONObject().put("list", array).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
