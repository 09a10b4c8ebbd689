/*
 * Int and string accessors over one private SharedPreferences file shared by all keys. Writes use
 * apply, so they change memory at once and reach disk asynchronously.
 */
package com.welvotia.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

    private static final String SP_NAME = "gowan_sdk_sp";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** 不存在时为 0 */
    public static int getIntValue(Context context, String key) {
        return getSp(context).getInt(key, 0);
    }

    public static void setIntValue(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static String getStringValue(Context context, String key) {
        // A missing key reads back as "" rather than null.
        return getSp(context).getString(key, "");
    }

    public static void setStringValue(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }
}
