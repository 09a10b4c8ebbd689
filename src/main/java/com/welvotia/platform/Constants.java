/*
 * Holds the SDK's server base addresses as mutable statics with built-in defaults, and builds the
 * privacy and age-notice page addresses from the running application's config and manifest.
 * setCurrentBasicGameCenterUrl overwrites the API and log-send bases from config. Every method
 * reads SdkCenterManger's mApplication, so each depends on that field having been set first.
 */
package com.welvotia.platform;

import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.ManifestUtil;

public class Constants {

    public static final String SDK_VERSION = "1.0.0";
    public static final boolean SDK_AUTO = false;

    public static String LOG_COLLECT_URL = "https://collect.gamecenter.example/";
    public static String LOG_SEND_URL = "http://log.gamecenter.example/";

    public static String BASIC_GAMECENTER_URL = "http://api.gamecenter.example/";

    /**
     * 充值基地址
     */
    public static String BASIC_CHARGE_URL = "http://pay.gamecenter.example/wap/pay";


    /**
     * The API base comes from config with a trailing slash added; LOG_URL is read with the current
     * LOG_SEND_URL passed in as the fallback value.
     */
    public static void setCurrentBasicGameCenterUrl(boolean init) {
        BASIC_GAMECENTER_URL = ConfigJsonCatchUtil.getApiUrl(SdkCenterManger.getInstance().mApplication) + "/";
        LOG_SEND_URL = ConfigJsonCatchUtil.readConfigFromFile(SdkCenterManger.getInstance().mApplication, "LOG_URL", LOG_SEND_URL);
    }

    /**
     * 密码保存文件
     */
    public static final String ACCOUNT_PASSWORD_FILE = "/Android/data/JHYX/ZM.DAT";






    /**
     * Reads the SECRET_URL config entry, passing an empty string as its fallback.
     */
    public static String getSdkPrivacyUrl() {
        return ConfigJsonCatchUtil.readConfigFromFile(SdkCenterManger.getInstance().mApplication, "SECRET_URL", "");
    }

    /**
     * Uses a fixed host, with the SDK type and manifest game id added as query parameters.
     */
    public static String getSdkAgeWarnUrl(){
        String ageWarnUrl = "https://h5api.portal.example/clause/details?doc_type=age&channel=sdkvendor&sdk_type="+ ConfigJsonCatchUtil.getSDKType(SdkCenterManger.getInstance().mApplication)
                + "&theme=light&game_id="+ ManifestUtil.getGameId(SdkCenterManger.getInstance().mApplication);
        return ageWarnUrl;
    }

    /**
     * Joins the configured API base, the agreement path and query parameters for SDK type, game id
     * and company subject name.
     */
    public static String getSdkPrivacyUrl(String string) {
        String privateUrl = ConfigJsonCatchUtil.getApiUrl(SdkCenterManger.getInstance().mApplication) + "//agreement//details?channel=platform&sdk_type=" + ConfigJsonCatchUtil.getSDKType(SdkCenterManger.getInstance().mApplication)
                + "&theme=light" +
                "&game_id=" + ManifestUtil.getGameId(SdkCenterManger.getInstance().mApplication) + "&company=" + ConfigJsonCatchUtil.getCompanySubjectName(SdkCenterManger.getInstance().mApplication);
        return privateUrl;
    }
}
