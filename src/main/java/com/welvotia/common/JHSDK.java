/*
 * Singleton facade between the game and a channel SDK: game and Application calls go to one
 * ChannelApi, and the channel reaches the game-center platform through the IPlatformCallback held
 * here. On login, platformCallback.onLoginSuccess checks the channel account with the platform,
 * records the uid in User, passes the platform's reply to the channel's handler and tells the
 * game's listener. On pay, the channel's order reply must carry code 0 and JSON data before the
 * order gets an orderId and ext and the channel's pay runs. mActivity and mListener are shared by
 * both paths; init, login and pay set mActivity, and only init sets mListener.
 */
package com.welvotia.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;

import com.welvotia.channel.api.ChannelApi;
import com.welvotia.common.model.JHInitParams;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.JHRoleData;
import com.welvotia.common.model.User;
import com.welvotia.common.service.distribute.IPlatformCallback;
import com.welvotia.platform.Constants;
import com.welvotia.platform.SdkCenterManger;
import com.welvotia.platform.SdkExposeApi;
import com.welvotia.platform.api.ApiExposeCallBack;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏和 Application 调用的入口：转给渠道（ChannelApi），渠道登录和下单经平台（游戏中心服务器）
 */
public class JHSDK {
    /**
     * Created lazily inside the synchronized getInstance, so every caller shares one channelApi,
     * one listener and one activity reference.
     */
    private static JHSDK instance;
    private final ChannelApi channelApi = new ChannelApi();
    /**
     * The last activity passed to init, login or pay; both platformCallback methods send their
     * platform requests with it.
     */
    private Activity mActivity;
    /**
     * Set only by init; platformCallback's login path calls it once the platform has accepted the
     * login.
     */
    private onSDKListener mListener;

    public interface onSDKListener {
        void onInitSuccess();

        void onLoginSuccess(User user);

        void onLogout();

        void onPaySuccess(JHOrder order);
    }

    public static synchronized JHSDK getInstance() {
        if (instance == null) {
            instance = new JHSDK();
        }
        return instance;
    }

    /**
     * Handed to the channel in init; its two methods are the channel's way back to the platform
     * server.
     */
    private final IPlatformCallback platformCallback = new IPlatformCallback() {
        @Override
        public void onLoginSuccess(final String uid, String userName, JSONObject extra, String session, final Handler handler) {
            // 渠道账号作平台的 openid 和 unionid；渠道登录数据（含令牌）作 accessToken
            SdkExposeApi.sdkLogin(mActivity, uid, uid, extra.toString(), new ApiExposeCallBack() {
                @Override
                public void onFinish(String result) {
                    // A nonzero code ends here after logging: User is not updated, the handler
                    // gets no message and the game's listener is not called.
                    ResultInfo info = HttpsRequest.parseResult(result);
                    if (info.code != 0) {
                        LoggerUtil.d("platform login failed " + info.code + " " + info.msg);
                        return;
                    }
                    // Written before the listener call, so the User passed to onLoginSuccess
                    // already carries the id, and getOrderId later sends it as uid.
                    User.getInstance().userId = uid;
                    // The platform's data string reaches the channel in the message bundle under
                    // the key "data".
                    Message msg = handler.obtainMessage();
                    msg.getData().putString("data", info.data);
                    handler.sendMessage(msg);
                    mListener.onLoginSuccess(User.getInstance());
                }
            });
        }

        @Override
        public void getOrderId(JSONObject params, JHOrder order, final HttpsRequest.ResultInfoCallBack callBack) {
            try {
                // Adds uid plus the order's amount, server and role to the channel's params; on
                // JSONException the trace is printed and the request still goes out with whatever
                // was added.
                params.put("uid", User.getInstance().userId);
                params.put("fee", order.getAmount());
                params.put("server_id", order.getServerId());
                params.put("server_name", order.getServerName());
                params.put("role_id", order.getRoleId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SdkExposeApi.sdkCharge(mActivity, params, new ApiExposeCallBack() {
                @Override
                public void onFinish(String result) {
                    // The raw reply is parsed into a ResultInfo and handed back; checking its code
                    // is left to the caller.
                    callBack.onFinish(HttpsRequest.parseResult(result));
                }
            });
        }
    };

    public void applicationAttachBaseContext(Application application, Context base) {
        channelApi.attachBaseContext(application, base);
    }

    /**
     * The platform's Application setup and the server address are done before the channel's
     * onCreate, since channel login and ordering do not go through platform init.
     */
    public void applicationOnCreate(Application application) {
        SdkCenterManger.getInstance().applicationOnCreate(application);
        // 渠道登录、下单不经平台 init，服务器地址在此按配置设好
        Constants.setCurrentBasicGameCenterUrl(false);
        channelApi.applicationOnCreate(application);
    }

    public void userAgreement(Activity activity, Callback1 callback) {
        // Delegates to the platform's agreement prompt; callback receives whatever the platform
        // reports.
        SdkCenterManger.getInstance().secretAgree(activity, callback);
    }

    public void init(Activity activity, JHInitParams params, onSDKListener listener) {
        // Activity and listener are stored before the channel starts, so login results that arrive
        // later can reach the game.
        mActivity = activity;
        mListener = listener;
        channelApi.init(activity, params, listener, platformCallback);
    }

    public void login(Activity activity) {
        mActivity = activity;
        channelApi.login(activity);
    }

    /**
     * 先经平台下单，取得订单号和 ext（签名、金额）后再调渠道支付
     */
    public void pay(final Activity activity, final JHOrder order) {
        mActivity = activity;
        channelApi.getOrderId(order, activity, new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                // Nonzero code: the failure is logged, the channel's pay is not called and the
                // game gets no callback.
                if (resultInfo.code != 0) {
                    LoggerUtil.d("order failed " + resultInfo.code + " " + resultInfo.msg);
                    return;
                }
                try {
                    // data has to be JSON; a missing order_id or ext becomes an empty string
                    // through optString and the channel still pays, while data that is not JSON is
                    // logged like a failed order.
                    JSONObject data = new JSONObject(resultInfo.data);
                    order.setOrderId(data.optString("order_id"));
                    order.setExt(data.optString("ext"));
                    // The game's own JHOrder is changed in place, so after this it carries orderId
                    // and ext.
                    channelApi.pay(activity, order);
                } catch (JSONException e) {
                    LoggerUtil.d("order failed " + resultInfo.code + " " + resultInfo.msg);
                }
            }
        });
    }

    public void logout(Activity activity) {
        channelApi.logout(activity);
    }

    public void exit(Activity activity) {
        // The boolean that showExitView returns is not passed back to the game.
        channelApi.showExitView(activity);
    }

    public void submitGameData(Activity activity, JHRoleData roleData) {
        channelApi.submitGameData(activity, roleData);
    }

    public void roleCreate(Activity activity, JHRoleData roleData) {
        channelApi.roleCreate(activity, roleData);
    }

    public void roleLevelUpdate(Activity activity, JHRoleData roleData) {
        channelApi.roleLevelUpdate(activity, roleData);
    }

    public void onStart(Activity activity) {
        // This and the methods below pass the event straight to the channel and keep no state
        // here.
        channelApi.onStart(activity);
    }

    public void onRestart(Activity activity) {
        channelApi.onRestart(activity);
    }

    public void onResume(Activity activity) {
        channelApi.onResume(activity);
    }

    public void onPause(Activity activity) {
        channelApi.onPause(activity);
    }

    public void onStop(Activity activity) {
        channelApi.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        channelApi.onDestroy(activity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        channelApi.onConfigurationChanged(newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        channelApi.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        channelApi.onNewIntent(intent);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        channelApi.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
