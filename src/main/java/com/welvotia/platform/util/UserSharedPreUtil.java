/*
 * Keeps the last signed-in account in one private SharedPreferences file. setUser stores a name
 * and a password under two separate keys. setUserInfo stores a single UserInfoInCache as JSON
 * under one key, wrapped in a one-element UserInfoList. getUserInfo parses that JSON back and
 * falls back to a blank object, and deleteUserPhone builds on it with a read, change, write cycle.
 */
package com.welvotia.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvotia.platform.entry.User;
import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.platform.entry.UserInfoList;

/**
 * 最后登录的用户，保存在 SharedPreferences
 */
public class UserSharedPreUtil {
    private static final String PREFS = "gowan_user";
    private static final String KEY_USER_INFO = "user_info";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setUser(Context context, User user) {
        sp(context).edit().putString("user_name", user.getName()).putString("user_password", user.getPassword()).apply();
    }

    public static void setUserInfo(Context context, UserInfoInCache userInfo) {
        // Each call builds a fresh list and replaces the stored one, so only the latest entry
        // survives.
        UserInfoList list = new UserInfoList();
        list.getUserInfos().add(userInfo);
        sp(context).edit().putString(KEY_USER_INFO, list.toJson()).apply();
    }

    /**
     * 没有保存的用户时返回用户名为 "" 的对象
     */
    public static UserInfoInCache getUserInfo(Context context) {
        UserInfoList list = UserJsonParserUtil.parserJsonForUserInfoList(sp(context).getString(KEY_USER_INFO, ""));
        // Covers a null result from the parser as well as a list with no entries.
        if (list == null || list.getUserInfos().isEmpty()) {
            return new UserInfoInCache("", "");
        }
        return list.getUserInfos().get(0);
    }

    public static void deleteUserInfo(Context context) {
        sp(context).edit().remove(KEY_USER_INFO).apply();
    }

    public static void deleteUserPhone(Context context) {
        // When nothing is stored this edits the blank placeholder, so the write below saves a new
        // entry with empty fields instead of doing nothing.
        UserInfoInCache userInfo = getUserInfo(context);
        userInfo.setPhone("");
        setUserInfo(context, userInfo);
    }
}
