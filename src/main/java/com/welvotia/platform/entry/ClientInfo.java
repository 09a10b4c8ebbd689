package com.welvotia.platform.entry;

import android.app.Activity;
import android.content.Context;

/**
 * 客户端本地状态：是否已同意隐私协议
 */
public class ClientInfo {
    /**
     * The reader and writer share this file name and the key below; changing either leaves earlier
     * stored answers unread.
     */
    private static final String PREFS = "gowan_client_info";
    private static final String KEY_AGREE_SECRET = "agree_secret";

    /**
     * Returns false until true has been stored, including on first run.
     */
    public static boolean isAgreeSecret(Activity activity) {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AGREE_SECRET, false);
    }

    /** 收到协议广播 "secretAgreeCallBack" + 包名 时保存 */
    public static void setAgreeSecret(Context context, boolean agree) {
        // apply writes to disk asynchronously, but an isAgreeSecret call right after it already
        // sees the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREE_SECRET, agree).apply();
    }
}
