package com.welvotia.common.service.distribute;

import android.os.Handler;

import com.welvotia.common.model.JHOrder;
import com.welvotia.utils.httpdns.HttpsRequest;

import org.json.JSONObject;

/**
 * 渠道回到平台（游戏中心服务器）的调用
 */
public interface IPlatformCallback {
    /**
     * 渠道登录成功后到平台校验；平台的回复（带 openid）以 bundle 字符串 "data" 交给 handler
     */
    void onLoginSuccess(String uid, String userName, JSONObject extra, String session, Handler handler);

    /**
     * 平台下单；ResultInfo.data 带订单号和 ext（含 sign、money）
     */
    void getOrderId(JSONObject params, JHOrder order, HttpsRequest.ResultInfoCallBack callBack);
}
