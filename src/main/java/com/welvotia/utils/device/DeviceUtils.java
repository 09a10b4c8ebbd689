/*
 * Returns the device's ANDROID_ID from secure settings, read through the context's content
 * resolver.
 */
package com.welvotia.utils.device;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
