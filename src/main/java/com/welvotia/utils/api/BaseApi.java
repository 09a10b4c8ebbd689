/*
 * Lazily created singleton that builds the common request fields: game id from the manifest, the
 * caller's platform string, device code, model, OS release, SDK version and package name.
 */
package com.welvotia.utils.api;

import android.content.Context;
import android.os.Build;

import com.welvotia.platform.Constants;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.utils.ManifestUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每个请求都带的公共参数
 */
public class BaseApi {

    private static BaseApi instance;

    public static synchronized BaseApi getInstance() {
        if (instance == null) {
            instance = new BaseApi();
        }
        return instance;
    }

    /**
     * Returns a new JSONObject on each call, declared as Object, so callers must cast it before
     * using it as JSON.
     */
    public Object getSdkBaseParams(Context context, String platform, JSONObject params) {
        JSONObject object = new JSONObject();
        try {
            object.put("game_id", ManifestUtil.getGameId(context));
            object.put("platform", platform);
            object.put("device", ApiClient.getDeviceCode(context));
            object.put("model", Build.MODEL);
            object.put("os_version", Build.VERSION.RELEASE);
            object.put("sdk_version", Constants.SDK_VERSION);
            object.put("package_name", context.getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
