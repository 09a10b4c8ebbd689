/*
 * Static readers of device details, each taken from a system service, the resources or Build.
 */
package com.welvotia.utils.device;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class PhoneInfoManager {

    /** 第一个 IMEI（无权限时抛 SecurityException，由调用方处理） */
    public static String getImeiFitstCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /** OAID 需要移动安全联盟 SDK，未接入时为空 */
    public static String getOaidCode(Context context) {
        return "";
    }

    public static String getMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Goes through the application context, so the Wi-Fi service holds no reference to an
        // Activity.
        return wm.getConnectionInfo().getMacAddress();
    }

    /** 分辨率，如 1080*1920 */
    public static String getDisplay(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width comes first and follows the current orientation, so one phone gives "1080*2340" in
        // portrait and "2340*1080" in landscape.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }
}
