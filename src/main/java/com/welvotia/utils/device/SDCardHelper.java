/*
 * Resolves the type subfolder of the app's external files directory and returns its absolute path.
 */
package com.welvotia.utils.device;

import android.content.Context;

public class SDCardHelper {

    /** 应用在外部存储的私有目录 Android/data/包名/files/type */
    public static String getSDCardPrivateFilesDir(Context context, String type) {
        return context.getExternalFilesDir(type).getAbsolutePath();
    }
}
