/*
 * Static entry points that send a login or a charge request through ApiClient and return the raw
 * result string to the caller's ApiExposeCallBack.
 */
package com.welvotia.platform;

import android.app.Activity;

import com.welvotia.platform.api.ApiCallBack;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiExposeCallBack;

import org.json.JSONObject;

public class SdkExposeApi {
    public static void sdkLogin(Activity context, String account, String pwd, String accessToken, ApiExposeCallBack callBack) {
        // Account, password and access token go to platformlogin as given; the result is relayed
        // unparsed.
        ApiClient.getInstance(context).platformlogin(account, pwd, accessToken, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                callBack.onFinish(result);
            }
        });
    }

    public static void sdkCharge(Activity context, JSONObject rechargeInfo, ApiExposeCallBack callBack) {
        // The recharge JSON is sent as is, and the reply string goes straight to the callback.
        ApiClient.getInstance(context).charge(rechargeInfo, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                callBack.onFinish(result);
            }
        });
    }


}
