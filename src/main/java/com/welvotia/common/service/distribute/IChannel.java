/*
 * Contract for one channel integration: setup before and during SDK init, login, payment, logout
 * and exit, plus queries for the channel's name, version, user id and whether charge signing is
 * needed. init receives both the game's listener and the IPlatformCallback, so a channel can
 * report to the game and reach the platform server. Exit is split into hasExitView and
 * showExitView, which both return a boolean.
 */
package com.welvotia.common.service.distribute;

import android.app.Activity;

import com.welvotia.common.JHSDK;
import com.welvotia.common.model.JHInitParams;
import com.welvotia.common.model.JHOrder;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.httpdns.HttpsRequest;

/**
 * 渠道接口：初始化、登录、支付、退出
 */
public interface IChannel {
    void initBeforeSDK(Activity activity, Callback1 callback);

    void init(Activity activity, JHInitParams params, JHSDK.onSDKListener listener, IPlatformCallback platformCallback);

    void login(Activity activity);

    void pay(Activity activity, JHOrder order);

    void setDebug(boolean debug);

    String getPlatformName();

    String getPlatformVersion();

    boolean hasExitView();

    boolean showExitView(Activity activity);

    void logout(Activity activity);

    // 向平台下单，结果里的 ext 带渠道需要的签名和金额
    void getOrderId(JHOrder order, Activity activity, HttpsRequest.ResultInfoCallBack callBack);

    String getUserId();

    boolean isNeedChargeSign();
}
