/*
 * Loads a JSON file from the app's assets once, keeps it in a static field, and answers every
 * lookup from that cached object. The typed getters are thin wrappers that pass a fixed key and a
 * default value.
 */
package com.welvotia.utils;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * 读取 assets/gowan_config.json，读一次后缓存
 */
public class ConfigJsonCatchUtil {

    private static final String CONFIG_FILE = "gowan_config.json";
    private static JSONObject config;

    /**
     * Synchronized so that concurrent first calls parse the asset only once. After any failure an
     * empty object is cached, so later calls return the defaults and the file is not read again.
     */
    private static synchronized JSONObject getConfig(Context context) {
        if (config == null) {
            try {
                InputStream is = context.getAssets().open(CONFIG_FILE);
                // The \A delimiter makes next() return the whole stream as one token; an empty
                // file yields no token and is treated as "{}".
                Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
                config = new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                config = new JSONObject();
            }
        }
        return config;
    }

    public static String readConfigFromFile(Context context, String key, String def) {
        return getConfig(context).optString(key, def);
    }

    public static String getApiUrl(Context context) {
        return readConfigFromFile(context, "API_URL", "");
    }

    public static String getPayUrl(Context context) {
        return readConfigFromFile(context, "PAY_URL", "");
    }

    public static String getSDKType(Context context) {
        return readConfigFromFile(context, "SDK_TYPE", "");
    }

    public static String getCompanySubjectName(Context context) {
        return readConfigFromFile(context, "COMPANY_SUBJECT_NAME", "");
    }

    public static boolean getBanEmulator(Context context) {
        return getConfig(context).optBoolean("BAN_EMULATOR", false);
    }

    /** 1/2/3 = 8+/12+/16+ */
    public static int getPrivacyTypeId(Context context) {
        return getConfig(context).optInt("PRIVACY_TYPE_ID", 0);
    }
}
