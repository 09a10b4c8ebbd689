/*
 * Parses the saved-account JSON: an object whose "list" array holds entries with userName and
 * userPassword plus optional phone, stoken, userId, loginTimeStr, loginType and times. The
 * two-argument form also puts a given account first and drops file entries with its name, so that
 * account is not listed twice.
 */
package com.welvotia.platform.util;

import android.text.TextUtils;

import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.platform.entry.UserInfoList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserJsonParserUtil {

    /**
     * Returns null for null or empty input and when the top object or "list" cannot be read,
     * because the list object is only made after that point. An entry without userName or
     * userPassword ends the parse and returns the list object before its entries are assigned.
     */
    public static UserInfoList readJsonForUserInfoListAndPre(UserInfoInCache preUserInfo, String jsonString) {
        UserInfoList userInfoList = null;
        try {
            if (jsonString != null && jsonString.length() > 0) {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray array = jsonObject.getJSONArray("list");
                userInfoList = new UserInfoList();
                ArrayList<UserInfoInCache> userInfos = new ArrayList<>();
                // The given account goes first only when it has a non-empty name.
                if (preUserInfo != null && !TextUtils.isEmpty(preUserInfo.getUserName())) {
                    userInfos.add(preUserInfo);
                }
                for (int i = 0; i < array.length(); i ++) {
                    JSONObject json = array.getJSONObject(i);
                    String userName = json.getString("userName");
                    String userPwd = json.getString("userPassword");
                    UserInfoInCache ui = new UserInfoInCache(userName, userPwd);
                    ui.setPhone(json.optString("phone"));
                    ui.setStoken(json.optString("stoken"));
                    ui.setUserId(json.optString("userId"));
                    ui.setLoginTimeStr(json.optString("loginTimeStr"));
                    ui.setLoginType(json.optInt("loginType"));
                    // Read only when present, since getLong would throw on a missing key and end
                    // the whole parse.
                    if (json.has("times")) {
                        ui.setLoginTimes(json.getLong("times"));
                    }
                    // 最后登录用户不用再添加到列表
                    if (preUserInfo != null && ui.getUserName().equals(preUserInfo.getUserName())) {
                        continue;
                    }
                    userInfos.add(ui);
                }
                userInfoList.setUserInfos(userInfos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfoList;
    }

    /**
     * With no given account, entries come back in file order.
     */
    public static UserInfoList parserJsonForUserInfoList(String jsonString) {
        return readJsonForUserInfoListAndPre(null, jsonString);
    }
}
