/*
 * Reads app-level values from the package manager: the GAME_ID meta-data entry from the manifest,
 * and the application label.
 */
package com.welvotia.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ManifestUtil {

    /** 清单 meta-data GAME_ID，去掉前缀 "gowan"（数字值以文本返回） */
    public static String getGameId(Context context) {
        String gameId = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf accepts any meta-data type, so an integer value comes back as its
            // decimal text.
            gameId = String.valueOf(info.metaData.get("GAME_ID"));
            // A leading five-character marker is cut off, leaving only the text that follows it.
            if (gameId.startsWith("gowan")) {
                gameId = gameId.substring(5);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return gameId;
    }

    /** 应用名称 */
    public static String getLabelRes(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }
}
