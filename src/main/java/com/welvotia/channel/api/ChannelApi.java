/*
 * Connects the common JHSDK layer to the Downjoy channel SDK. It reads app credentials from
 * manifest meta-data and initializes Downjoy. After that it drives login, order creation, payment,
 * role reporting, exit and logout through it, reporting back through the onSDKListener and
 * IPlatformCallback given to init. The inited flag is set only when Downjoy reports init complete;
 * it gates the lifecycle forwards, and login calls made before it is set retry each second. Login
 * keeps the openid from the server reply, getOrderId sends it with the order, and pay takes
 * amount, notify URL and sign from the order's ext JSON; mActivity is replaced by init, login and
 * pay and serves callbacks that get no activity.
 */
package com.welvotia.channel.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.DownjoyApplication;
import com.downjoy.InitListener;
import com.downjoy.LoginInfo;
import com.downjoy.LogoutListener;
import com.downjoy.ResultListener;
import com.welvotia.common.JHSDK;
import com.welvotia.common.model.JHInitParams;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.JHRoleData;
import com.welvotia.common.model.User;
import com.welvotia.common.service.distribute.IActivityCycle;
import com.welvotia.common.service.distribute.IApplication;
import com.welvotia.common.service.distribute.IChannel;
import com.welvotia.common.service.distribute.IPermission;
import com.welvotia.common.service.distribute.IPlatformCallback;
import com.welvotia.common.service.distribute.IRoleDataAnaly;
import com.welvotia.common.service.distribute.ISecret;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelApi implements IChannel,IRoleDataAnaly, ISecret, IActivityCycle, IApplication, IPermission {
    private static String TAG = "gowan";
    private Activity mActivity;
    private JHRoleData mCommonSdkExtendData;//扩展数据
    /**
     * Turns true only in onInitComplete when an instance exists, and false again in onDestroy;
     * while false, login retries and the lifecycle forwards do nothing.
     */
    private boolean inited = false;
    /**
     * Taken from the login reply's openid field and sent with each order request; before that
     * reply it is null, and JSONObject.put then leaves the key out.
     */
    String openId;
    Downjoy downjoy;
    private String appId;
    private String merchant_id;
    private String appKey;
    private String server_seq_num;
    private JHSDK.onSDKListener mBack;
    private String sign;
    private String money;

    protected IPlatformCallback implCallback;
    @Override
    public void initBeforeSDK(final Activity activity, final Callback1 theCallBack) {
        // Nothing is prepared before the SDK, so the callback gets true at once.
        theCallBack.onCallBack(true);
    }



    @Override
    public void init(final Activity mActivity , final JHInitParams param, JHSDK.onSDKListener backListener, IPlatformCallback backPlatformCallback) {
        this.mActivity = mActivity;
        this.mBack = backListener;
        this.implCallback = backPlatformCallback;
        // Each value goes through getMetaMsg, so a missing key becomes the text "null" and a
        // leading gowan prefix is dropped.
        appId = getMetaMsg(mActivity,"APP_ID");
        merchant_id =getMetaMsg(mActivity,"MERCHANT_ID");
        appKey = getMetaMsg(mActivity,"APP_KEY");
        server_seq_num = getMetaMsg(mActivity,"SERVER_SEQ_NUM");
        LoggerUtil.d("dangle init APP_ID="+appId+"SERVER_SEQ_NUM:"+server_seq_num);
        // Init is asynchronous: the listener runs later, and mBack.onInitSuccess is reported only
        // if getInstance returns an object at that point.
        Downjoy.initDownjoy(mActivity, merchant_id,appId , server_seq_num, appKey, new InitListener() {
            @Override
            public void onInitComplete() {
                downjoy = Downjoy.getInstance();
                if (downjoy != null) {
                    LoggerUtil.d("dangle init success");
                    inited = true;
                    downjoy.onCreate(mActivity);
                    downjoy.setInitLocation(5);
                    downjoy.setLogoutListener(mLogoutListener);
                    downjoy.showDownjoyIconAfterLogined(true);
                    //游戏启动时，显示用户中心入口 true:显示 false:不显示
                    mBack.onInitSuccess();

                }

            }
        });

    }
    /**
     * Registered on the SDK in onInitComplete; a logout on the SDK side reaches the game through
     * mBack.onLogout, while errors are only logged.
     */
    private LogoutListener mLogoutListener = new LogoutListener() {
        @Override
        public void onLogoutSuccess() {
            // 要在此内作登出动作。
            LoggerUtil.d("dangle logout success");
            mBack.onLogout();
        }

        @Override
        public void onLogoutError(String error) {
            LoggerUtil.d("dangle logout failed "+error);
        }
    };

    @Override
    public void login(Activity mActivity) {
        this.mActivity = mActivity;
        LoggerUtil.d("dangle login ");
        // Before init completes, a what 1000 message is posted one second ahead; mHandler answers
        // it by calling login again, so the attempt repeats each second until inited turns true.
        if(inited){
            downjoy.openLoginDialog(mActivity, new CallbackListener<LoginInfo>() {
                @Override
                public void callback(int status, LoginInfo loginInfo) {
                    // The status code is not checked; loginInfo is read directly.
                    String umid = loginInfo.getUmid();
                    String token = loginInfo.getToken();
                    JSONObject object = new JSONObject();
                    try {
                        object.put("umid",umid);
                        object.put("token", token);
                        object.put("appid", appId);
                        downjoy.setInitLocation(5);
                        // umid is passed as the user id. The handler parses the server reply and
                        // keeps its openid for getOrderId; bad JSON is only printed.
                        implCallback.onLoginSuccess(umid, "", object,null, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                String data = msg.getData().getString("data");
                                
                                try {
                                    JSONObject object = new JSONObject(data);
                                    openId = object.optString("openid");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                }
            });
        }else {
            mHandler.sendEmptyMessageDelayed(1000,1000);
        }


    }
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that
     * constructs this object; only what 1000 is acted on, and login then runs on the UI thread of
     * the last stored activity.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1000){
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        login(mActivity);
                    }
                });
            }
        }
    };


    @Override
    public void pay(final Activity mActivity, final JHOrder chargeInfo) {
        this.mActivity = mActivity;
        // Reading the order and opening the payment dialog both happen on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ext is expected as {"ext": notifyUrl, "sign": ..., "money": ...}; for example,
                // "6.00" gives 6.0f. If ext is not valid JSON, the amount stays 0 and the URL and
                // sign stay ""; a missing or bad money value leaves the amount 0.
                Float amount = 0F;
                final String productName = chargeInfo.getProductName();

                final String des = chargeInfo.getDes();
                final String orderID = chargeInfo.getOrderId();
                String notifyUrl = "";
                String sign = "";
                try {
                    JSONObject object=new JSONObject(chargeInfo.getExt());
                    notifyUrl= object.optString("ext");
                    sign=object.optString("sign");
                    String money=object.optString("money");
                    amount= Float.parseFloat(money);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
                String serverId = chargeInfo.getServerId();
                String serverName=chargeInfo.getServerName();
                String roleId=chargeInfo.getRoleId();
                String roleName = chargeInfo.getRoleName();
                String productId = chargeInfo.getProductId();
                LoggerUtil.d("下单金额 ="+amount);
                 downjoy.openPaymentDialog(
                     mActivity,
                     amount,
                     productId,
                     productName,
                     des,
                     orderID,
                     notifyUrl,
                     serverId,
                     serverName,
                     roleId,
                     roleName,
                     sign,new CallbackListener<String>() {
                    @Override
                    public void callback(int status, String data) {
                        // 2000: 支付成功, 2001: 支付失败
                        if (status == 2000) {
                            mBack.onPaySuccess(chargeInfo);
                        } else if (status == 2001) {
                            LoggerUtil.d("dangle pay 支付失败 error:"+status+" "+data);
                        }
                    }
                 });
                 
            }
        });
    }


    @Override
    public void setDebug(boolean debug) {
    }

    @Override
    public String getPlatformName() {
        return "dangle";
    }

    @Override
    public String getPlatformVersion() {
        return "4.9.3";
    }

    @Override
    public boolean hasExitView() {
        return true;
    }

    @Override
    public boolean showExitView(Activity mActivity) {
        // Needs downjoy, which is set only once init has completed. On status 2000 the stored
        // activity, not the argument, is finished and the process is ended; any other status
        // leaves the game running.
        downjoy.openExitDialog(mActivity, new CallbackListener<String>() {
            @Override
            public void callback(int status, String data) {
                if (2000 == status) {//退出
                    LoggerUtil.d("dangle exit success");
                    ChannelApi.this.mActivity.finish();
                    // 杀死应用进程
                    android.os.Process.killProcess(android.os.Process.myPid());
                    //退出应用
                    System.exit(0);
                }
            }
        });
        // Returned at once, before the dialog result arrives through the listener.
        return true;
    }

    @Override
    public void onDestroy(Activity activity) {
        // The destroy and the clearing of downjoy happen only when init succeeded; init must run again after.
        if(inited){
            downjoy.destroy();
            downjoy=null;
            inited = false;
        }

    }

    @Override
    public void dispatchTouchEvent(MotionEvent ev) {

    }

    @Override
    public void submitGameData(Activity activity, JHRoleData roleData) {
        // fromType 1 marks a plain game-data report; roleCreate passes 2 and roleLevelUpdate
        // passes 3.
        subRoleData(roleData,1);
    }


    @Override
    public void logout(Activity activity) {
        LoggerUtil.d("dangle logout");
    
        // mLogoutListener, registered at init, is the listener that carries logout results on to
        // mBack.
        downjoy.logout(activity);

    }

    private void subRoleData(JHRoleData roleData, int fromType) {
        // Both time arguments are the same current time in milliseconds; the SDK's result is only
        // logged, so callers get no success or failure.
        downjoy.submitGameRoleData(roleData.getServceId(), roleData.getServceName(),
            roleData.getRoleId(), roleData.getRoleName(), System.currentTimeMillis(),
            System.currentTimeMillis(), roleData.getRoleLevel(), fromType, new ResultListener() {
                @Override
                public void onResult(Object o) {
                    LoggerUtil.d("dangle 角色上报" + o);
                }
            
                
            
            });
    }


    @Override
    public void getOrderId(JHOrder chargeInfo, Activity mActivity, HttpsRequest.ResultInfoCallBack resultInfoCallBack) {
        // The reply's data is parsed as JSON whose ext field is itself a JSON string, for example
        // {"ext":"{\"sign\":\"s\",\"money\":\"6.00\"}"}, which stores sign "s" and money "6.00".
        try {
            JSONObject object = new JSONObject();
            object.put("openid",openId);
            implCallback.getOrderId(object,chargeInfo, new HttpsRequest.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo resultInfo) {
                    String data = resultInfo.data;
                    LoggerUtil.d("data:" + data);
                    try {
                        JSONObject reply = new JSONObject(data);
                        String ext = reply.optString("ext");
                        JSONObject extObject = new JSONObject(ext);
                        sign = extObject.optString("sign");
                        money = extObject.optString("money");
                        
                        
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs whether the parsing above succeeded or not, so the caller gets the
                    // reply either way.
                    resultInfoCallBack.onFinish(resultInfo);
                    
                }
            });
        } catch (Exception e) {
            // An exception from put or from the getOrderId call itself is only printed, and
            // resultInfoCallBack is not called from this path.
            e.printStackTrace();
        }
    }

    @Override
    public String getUserId() {
        // The id comes from the shared User singleton; nothing here stores it.
        User user = User.getInstance();
        return user.userId;
    }


    @Override
    public boolean isNeedChargeSign() {
        //是否需要最终签名
        return true;
    }

   
    @Override
    public void roleCreate(Activity activity, JHRoleData roleData) {
        subRoleData(roleData,2);
    }

   
    @Override
    public void roleLevelUpdate(Activity activity, JHRoleData roleData) {
        subRoleData(roleData,3);
    }

    /**
     * 读取Application配置信息节点中<meta-data>属性的值
     */
    public static String getMetaMsg(Context mContext, String key) {
        // Stays "" only when the package lookup fails; a missing key gives "null", because
        // String.valueOf turns a null value into that text. Example: "gowan10086" becomes "10086",
        // and a numeric value 12 becomes "12".
        String msg = "";
        PackageManager pm = mContext.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Object obj = info.metaData.get(key);
            msg = String.valueOf(obj);
            if (msg.startsWith("gowan")){
                // substring(5) removes exactly the five characters of the gowan prefix.
                msg = msg.substring(5);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return msg;
    }

    @Override
    public void onStart(Activity activity) {
        // This and the forwards below are skipped until init completes and again after onDestroy
        // clears inited.
        if(inited){
            downjoy.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if(inited){
            downjoy.onRestart(activity);
        }

    }

    @Override
    public void onResume(Activity activity) {
        if(inited){
            // The floating icon setting from init is applied again on each resume.
            downjoy.showDownjoyIconAfterLogined(true);
            downjoy.resume(activity);
        }

    }

    @Override
    public void onPause(Activity activity) {
        if(inited){
            //休眠
            downjoy.pause();
        }

    }

    @Override
    public void onStop(Activity activity) {
        if(inited){
            downjoy.onStop(activity);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(inited){
            downjoy.onConfigurationChanged(newConfig);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(inited){
            // Uses the stored mActivity because this callback receives no activity; onNewIntent
            // does the same.
            downjoy.onActivityResult(mActivity, requestCode, resultCode, data);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        if(inited){
            downjoy.onNewIntent(mActivity, intent);
        }

    }

    @Override
    public void applicationOnCreate(Application application) {
        LoggerUtil.d("dangle application applicationOnCreate");
        // This hook and attachBaseContext reach the SDK at application level, before any activity
        // exists, and do not check inited.
        DownjoyApplication.onAppCreate();
    }

    @Override
    public void attachBaseContext(Application application,Context base) {
        LoggerUtil.d("dangle application attachBaseContext");
        DownjoyApplication.onAttachBaseContext(application,base);
    }

    @Override
    public void applicationOnAppTrimMemory(Application application,int level) {

    }

    @Override
    public void applicationOnAppConfigurationChanged(Application application,Configuration newConfig) {

    }

    @Override
    public void applicationOnAppLowMemory(Application application) {

    }

    @Override
    public void applicationOnTerminate(Application application) {

    }

    @Override
    public void showPrivacy(Activity activity, Callback1 callback) {

    }

    @Override
    public void onUserAgreement(Activity activity, Callback1 pCallBack) {

    }
}
