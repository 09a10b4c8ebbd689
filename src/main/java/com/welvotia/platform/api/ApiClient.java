/*
 * Builds and sends the SDK's account, payment, anti-addiction and log requests, and keeps the
 * login session afterwards. Most request methods first put call-specific fields into a JSONObject
 * and merge the shared base parameters into it with getCommonsdkParms. Some then POST the object
 * with the inherited postData to a path under getApiUrl. Others encrypt it into a p/ts query
 * string through getUrl, getSpChargeUrl or getLogUrl and hand that URL to runThread, which does
 * the HTTP call on a ThreadManager worker and returns the body through a Handler on the calling
 * thread. Register and login calls record their mode in the static mCacheLoginType, which saveData
 * later copies into the Session it publishes and caches to file in the background.
 */
package com.welvotia.platform.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.welvotia.platform.Constants;
import com.welvotia.platform.GowanService;
import com.welvotia.platform.download.ThreadManager;
import com.welvotia.platform.entry.PayInfo;
import com.welvotia.platform.entry.PlatformInitInfo;
import com.welvotia.platform.entry.Session;
import com.welvotia.platform.entry.User;
import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.platform.ui.stackview.BaseStackView;
import com.welvotia.platform.util.LogUtil;
import com.welvotia.platform.util.UserFileUtil;
import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.ManifestUtil;
import com.welvotia.utils.api.BaseApi;
import com.welvotia.utils.device.DeviceUtils;
import com.welvotia.utils.device.PhoneInfoManager;
import com.welvotia.utils.encode.EncoderUtil;
import com.welvotia.utils.encode.EncryptionUtil;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.HttpUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.verify.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared client for the SDK's HTTP endpoints. It extends HttpsRequest to use postData, and keeps
 * the Context used for device, config, network and file lookups.
 */
public class ApiClient extends HttpsRequest {

    /** 来源id */
    public static String fromId;

    protected Context mContext;
    Map<String, Bitmap> mapBitmaps = new HashMap();

    private static ApiClient appClient;
    protected static String gameId;
    /**
     * Cleared only when a floating-view log upload (post type 1) succeeds in dealLogSendResult.
     */
    private boolean firstSend = true;

    /**
     * Last decrypted charge-check response, stored by runChargeCheck. It keeps its previous value
     * when decryption fails.
     */
    private String chargeCheckResult;

    public String getChargeCheckResult() {
        return chargeCheckResult;
    }

    public void setChargeCheckResult(String chargeCheckResult) {
        this.chargeCheckResult = chargeCheckResult;
    }

    /**
     * 上次登录方式（0：自动登录   1：手动登录  2:手机登录）
     */
    public static int mCacheLoginType = 1;

    /**
     * Hands the context to HttpsRequest and also keeps it for the lookups made by this class.
     */
    public ApiClient(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards, so the Context
     * passed first is the one kept and later contexts are ignored.
     */
    public static ApiClient getInstance(Context context) {
        if (appClient == null) {
            appClient = new ApiClient(context);
        }
        return appClient;
    }

    /**
     * 获取基本参數
     * @param object
     */
    public void getCommonsdkParms(JSONObject object) {
        // Copies every key of the base parameter object from BaseApi into the caller's object,
        // which is modified in place. A base value replaces any existing value under the same key,
        // so fields put before this call can be overwritten while fields put after it win. A key
        // whose put throws is printed and skipped.
        PlatformInitInfo info = PlatformInitInfo.getInstance();
        JSONObject baseObject = (JSONObject) BaseApi.getInstance().getSdkBaseParams(mContext, info.getCurrentPlatform(), object);
        Iterator<String> iterator = baseObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                object.put(key, baseObject.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 日志用：隐藏密码、令牌和实名信息后的参数
     */
    static String paramsForLog(JSONObject object) {
        try {
            // Works on a copy rebuilt from the JSON text, so the request object keeps its secret
            // fields. Only these five top-level keys are dropped; for example
            // {"account":"a","password":"p"} logs as {"account":"a"}. A parse failure yields an
            // empty string, not the raw parameters.
            JSONObject copy = new JSONObject(object.toString());
            copy.remove("real_name");
            copy.remove("id_number");
            copy.remove("password");
            copy.remove("new_pwd");
            copy.remove("stoken");
            return copy.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * 获取手机操作系统版本
     *
     * @return 如：2.2
     */
    public static String getPhoneSystem() {
        // Returns the release string, or an empty string if reading it throws.
        String str = "";
        try {
            str = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Maps a parameter name to a device value: imei, oaid, mac, device (the hash from
     * getDeviceCode), screen and model. Any other key, or any exception from the lookups, gives an
     * empty string.
     */
    private String getRealParm(String key) {
        String value = "";
        try {
            if (key.equals("imei")) {
                value = PhoneInfoManager.getImeiFitstCode(mContext);
            } else if (key.equals("oaid")) {
                value = PhoneInfoManager.getOaidCode(mContext);
            } else if (key.equals("mac")) {
                value = PhoneInfoManager.getMacAddress(mContext);
            } else if (key.equals("device")) {
                value = getDeviceCode(mContext);
            } else if (key.equals("screen")) {
                value = PhoneInfoManager.getDisplay(mContext);
            } else if (key.equals("model")) {
                value = PhoneInfoManager.getPhoneType();
                // Model strings longer than 20 characters are cut to their first 19. A
                // 25-character model becomes 19 characters, while one of exactly 20 is kept whole.
                if (value != null && value.length() > 20) {
                    value = value.substring(0, 19);
                }
            }
        } catch (Exception ex) {
        }
        return value;
    }

    /**
     * Hashes the Android ID, the model and the resolution joined with no separators. With model
     * SH16C and a 1080*1920 screen, the input is the ID followed by SH16C1080*1920, so the code
     * changes if any of the three changes.
     */
    public static String getDeviceCode(Context context) {
        String str = DeviceUtils.getAndroidId(context) + getPhoneType() + getDisplay(context);
        return EncoderUtil.encodeByMD5(str);
    }

    /**
     * 获取手机型号 例如 SH16C
     *
     * @return
     */
    public static String getPhoneType() {
        // Falls back to an empty string if reading Build.MODEL throws.
        String str = "";
        try {
            str = Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 获取分辨率
     *
     * @param context
     * @return
     */
    public static String getDisplay(Context context) {
        String display = "";
        // Reads the default display's metrics and formats them as width*height in pixels, e.g.
        // 1080*2340. Unlike the other helpers it has no try/catch, so a failing lookup propagates
        // to the caller.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        display = displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
        return display;
    }

    /**
     * 返回Api请求地址 默认是BASIC_GAMECENTER_URL
     *
     * @return
     */
    public String getApiUrl() {
        String api = "";
        // Uses the API base URL from the cached config when it is non-empty, otherwise
        // BASIC_GAMECENTER_URL. Callers append paths such as /user/register to it.
        if (!TextUtils.isEmpty(ConfigJsonCatchUtil.getApiUrl(mContext))) {
            api = ConfigJsonCatchUtil.getApiUrl(mContext);
        } else {
            api = Constants.BASIC_GAMECENTER_URL;
        }
        return api;
    }

    /**
     * Callback for the postData-based requests. The methods that accept it forward the ResultInfo
     * from HttpsRequest unchanged.
     */
    public interface ResultInfoCallBack {
        void onFinish(ResultInfo resultInfo);
    }

    /**
     * 注册
     * @param account
     * @param password
     * @param callBack
     */
    public void register(String account, String password, ResultInfoCallBack callBack) {
        // Mode 1: account and password, with no real-name fields.
        register(1, account, password,"","","","",false, "", "", callBack);

    }

    /**
     * 注册(邮箱)
     * @param phone
     * @param code
     * @param sign
     * @param codeTimeout
     * @param callBack
     */
    public void register(String phone,String code, String sign, String codeTimeout, ResultInfoCallBack callBack) {
        // Mode 2: the first argument is sent as the account, together with the code, signature and
        // code timeout.
        register(2, "", "",phone, code,sign, codeTimeout,false, "", "",callBack);
    }

    /**
     * 开放注册接口，需要实名
     *
     * @param account
     * @param password
     * @param realName
     * @param idCard
     * @param callBack
     */
    public void registerRealName(String account, String password, String realName, String idCard,
                                 ResultInfoCallBack callBack) {
        // Mode 1 with real-name and ID number fields added.
        register(1, account, password, "","","","",true, realName, idCard, callBack);
    }

    /**
     * 开放注册接口，需要实名(邮箱)
     * @param account
     * @param code
     * @param sign
     * @param codeTimeout
     * @param realName
     * @param idCard
     * @param callBack
     */
    public void registerRealName(String account,  String code, String sign, String codeTimeout, String realName, String idCard,
                                 ResultInfoCallBack callBack) {
        // Mode 2 with real-name and ID number fields added.
        register(2,  "", "",account, code, sign,codeTimeout,true, realName, idCard, callBack);
    }
    /**
     * 注册接口
     *
     * @param mode
     * @param account
     * @param password
     * @param phone
     * @param code
     * @param callBack
     */
    public void register(int mode, String account, String password,String phone,String code, String sign,String codeTimeout,boolean isNeedRealName,
                         String realName, String idCard, ResultInfoCallBack callBack) {
        // Stores the mode in the static mCacheLoginType before the request is built, so a later
        // saveData copies this mode into the session.
        this.mCacheLoginType = mode;
        try {
            JSONObject object = new JSONObject();
            String ts = System.currentTimeMillis() / 1000 + "";
            String tsMd5 = EncoderUtil.encodeByMD5(ts);
            String rawData = tsMd5 + tsMd5;
            String pKey = StringUtils.getEvenStr(rawData); //密钥
            object.put("mode", mode);
            // Mode 1 sends account and password. Every other mode sends phone as the account, plus
            // code, signature and code_timeout.
            if (mode == 1) {
                object.put("account", account);
                object.put("password", password);
            }else{
                object.put("account",phone);
                object.put("code",code);
                object.put("signature",sign);
                FLoggerUtil.d("codeTimeout:" + codeTimeout + " timeout_new:" +  BaseStackView.timeout2);
                // An empty codeTimeout is replaced by BaseStackView.timeout2, so a caller passing
                // "" still sends a timeout value.
                object.put("code_timeout",TextUtils.isEmpty(codeTimeout)?BaseStackView.timeout2:codeTimeout);
            }

            // Real-name fields are added only for the registerRealName overloads, and paramsForLog
            // strips them from the log line.
            if (isNeedRealName) {
                object.put("real_name", realName);
                object.put("id_number", idCard);
            }
            // Merged after the mode fields, so a base parameter with the same key as one of them
            // would replace it.
            getCommonsdkParms(object);
            String urlString = getApiUrl() + "/user/register";

            FLoggerUtil.d("register params: " + paramsForLog(object));
            // The inner HttpsRequest callback forwards the result unchanged. A JSONException while
            // building skips the request, and callBack is never called.
            postData(urlString, object, new HttpsRequest.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo resultInfo) {
                    callBack.onFinish(resultInfo);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 手机自动登录
     *
     * @param stoken
     * @param userId
     * @param time
     * @param callBack
     */
    public void phoneAutoLogin(String stoken, String userId, String time, ResultInfoCallBack callBack) {
        // Mode 0: the stoken travels in the userName slot and the user id in the passWord slot of
        // the full login method.
        login(0, stoken, userId,"","","","", time, callBack);
    }

    /**
     * 账号密码登录
     *
     * @param userName
     * @param password
     * @param callBack
     */
    public void login(String userName, String password, ResultInfoCallBack callBack) {
        // Mode 1 with account and password.
        login(1, userName, password, "", "","", "","",callBack);
    }
    /**
     * 登录(邮箱)
     *
     * @param account
     * @param code
     * @param sign
     * @param codeTimeout
     * @param callBack
     */
    public void login(String account, String code, String sign, String codeTimeout ,ResultInfoCallBack callBack) {
        // Mode 2 with the verification-code fields.
        login(2, "","",account, code, sign,codeTimeout,"", callBack);
    }
    /**
     * 登录
     *
     * @param loginType
     * @param userName
     * @param passWord
     * @param account
     * @param code
     * @param time
     * @param callBack
     */
    public void login(int loginType, String userName, String passWord, String account,String code, String sign,String codeTimeout,
                      String time, ResultInfoCallBack callBack) {
        // Records the mode for saveData before anything else, the same way register does.
        this.mCacheLoginType = loginType;
        JSONObject object = new JSONObject();
        try {
            object.put("mode", loginType);
            // Mode 0 sends userName as stoken, passWord as user_id, and the saved time. Mode 1
            // sends them as account and password. Any other mode uses the account, code, signature
            // and code_timeout set.
            if (loginType == 0) {
                object.put("stoken", userName);
                object.put("user_id", passWord);
                object.put("time", time);
            } else if(loginType == 1) {
                object.put("account", userName);
                object.put("password", passWord);
            } else {
                object.put("account",account);
                object.put("code",code);
                object.put("signature",sign);
                FLoggerUtil.d("codeTimeout:" + codeTimeout + " timeout_new:" +  BaseStackView.timeout2);
                object.put("code_timeout",TextUtils.isEmpty(codeTimeout)?BaseStackView.timeout2:codeTimeout);

            }
            getCommonsdkParms(object);
            String urlString = getApiUrl() + "/user/login";
            FLoggerUtil.d("login params: " + paramsForLog(object));
            postData(urlString, object, new HttpsRequest.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo resultInfo) {
                    callBack.onFinish(resultInfo);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // Reports the parameter failure to the auto-test hook. As in register, callBack is not
            // called.
            AutoTestImpl.AutoTestEvent("GowanSDK登录参数异常");
        }
    }

    /**
     * Encrypts the JSON parameters into p under a key derived from ts, and returns p and ts in a
     * map for the URL builders. Here ts is the MD5 of the millisecond time plus a random number,
     * not a seconds count as in the other methods. pKey comes from EncoderUtil.getEvenStr applied
     * to that value's MD5, doubled.
     */
    private HashMap<String, String> generateParameterMap(JSONObject jsonParams, JSONObject extraData) {
        // 拼装请求参数列表
        String ts = System.currentTimeMillis() + "";
        ts = EncoderUtil.encodeByMD5(ts + EncoderUtil.ranNumber());
        String tsMd5 = EncoderUtil.encodeByMD5(ts);
        String rawData = tsMd5 + tsMd5;
        String pKey = EncoderUtil.getEvenStr(rawData);          // 密钥
        String p = EncryptionUtil.encrypt(jsonParams.toString(), pKey);              // 参数p

        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("p", p);
        hashMap.put("ts", ts);

        // Extras are copied as strings after p and ts, so an extra key named p or ts replaces
        // them. An exception stops the remaining copies but keeps p, ts and the entries already
        // copied.
        if (extraData != null) {
            try {
                Iterator<String> iterator = extraData.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    hashMap.put(key, extraData.getString(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return hashMap;
    }


    /**
     * 登录
     *
     * @param mode 1: 账号密码登录, 其他: 验证码登录
     * @param account 账号密码登录时的账号
     * @param pwd 账号密码登录时的密码
     */
    public void login(int mode, String account, String pwd,String phone,String code, String sign,String codeTimeout) {

        // This overload builds a query URL on the base game-center URL from ct=user, ac=login, the
        // encrypted p and a seconds ts, then posts the plain object to it. Its result callback has
        // an empty body, so the response reaches no caller. Unlike the other login overloads, it
        // does not set mCacheLoginType.
        try {
            JSONObject ob = new JSONObject();
            String ts = System.currentTimeMillis() / 1000 + "";
            String tsMd5 = EncoderUtil.encodeByMD5(ts);
            String rawData = tsMd5 + tsMd5;
            // pKey is derived from the seconds timestamp sent as ts. decryptResponseResult applies
            // the same derivation to a response's ts.
            String pKey = StringUtils.getEvenStr(rawData);          // 密钥

            ob.put("mode", mode);
            if(mode == 1) {
                ob.put("account", account);
                ob.put("password", pwd);
            }else {
                ob.put("account",phone);
                ob.put("code",code);
                ob.put("signature",sign);
                FLoggerUtil.d("codeTimeout:" + codeTimeout + " timeout_new:" +  BaseStackView.timeout2);

                ob.put("code_timeout",TextUtils.isEmpty(codeTimeout)?BaseStackView.timeout2:codeTimeout);
            }
            FLoggerUtil.d("code_timeout1:"+ob.optString("code_timeout"));
            getCommonsdkParms(ob);
            FLoggerUtil.d("login params: " + paramsForLog(ob));

            // ct and ac select user/login. p is the encrypted object, and ts is the timestamp its
            // key was derived from.
            HashMap<String, String> map = new HashMap<>();
            map.put("ct", "user");
            map.put("ac", "login");
            map.put("p", EncryptionUtil.encrypt(ob.toString(), pKey));
            map.put("ts", ts);

            /** 1. 拼登录url */
            String urlLogin = getUrl(map);
            FLoggerUtil.d("login url: " + urlLogin);

            /** 进行登录请求 */
            postData(urlLogin, ob, new HttpsRequest.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo resultInfo) {
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 一键登录
     *
     * @param type
     * @param account
     * @param callBack
     * @return
     */
    public String quickLogin(int type, String account, ResultInfoCallBack callBack) {
        // Sends account and mode to /user/login and returns that URL. It returns null when
        // building the JSON fails, and then no request is made.
        String load = null;
        try {
            JSONObject object = new JSONObject();
            String ts = System.currentTimeMillis() / 1000 + "";
            String tsMd5 = EncoderUtil.encodeByMD5(ts);
            String rawData = tsMd5 + tsMd5;
            String key = StringUtils.getEvenStr(rawData);
            object.put("account", account);
            object.put("mode", type);
            getCommonsdkParms(object);
            load = getApiUrl() + "/user/login";
            FLoggerUtil.d("auto login params: " + object.toString());

            postData(load, object, new HttpsRequest.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo resultInfo) {
                    callBack.onFinish(resultInfo);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            AutoTestImpl.AutoTestEvent("GowanSDK一键登录参数异常");
        }

        return load;
    }
    /**
     * Posts the reset fields to /user/forgot_pwd. Unlike register and login, codeTimeout is sent
     * as given, with no timeout2 fallback. Any exception while building or posting is printed, and
     * callBack is skipped.
     */
    public void forgetPasswordUpdate(String user_phone,String new_pwd, String code,String signature,String codeTimeout,ResultInfoCallBack callBack) {
        JSONObject object = new JSONObject();
        try {
            object.put("phone", user_phone);
            object.put("new_pwd",new_pwd);
            object.put("code",code);
            object.put("signature",signature);
            object.put("code_timeout",codeTimeout);

            getCommonsdkParms(object);
            String url = getApiUrl() + "/user/forgot_pwd";
            FLoggerUtil.d("auto login params: " + paramsForLog(object));
            postData(url, object, new HttpsRequest.ResultInfoCallBack() {
                      @Override
                      public void onFinish(ResultInfo resultInfo) {
                          callBack.onFinish(resultInfo);
                      }
                  });

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 1\第三方账号登录
     *
     * @param openId
     * @param unionId
     * @param extra
     * @param callBack
     */
    public void platformlogin(String openId, String unionId, String extra, final ApiCallBack callBack) {

        // Third-party login, mode 5. unionId serves as both account and unionid, and openId is
        // sent at top level and inside ext. The encrypted object goes into a ct=user, ac=login
        // query URL, which runThread fetches; the raw response string is handed to the
        // ApiCallBack.
        String load = null;
        try {
            JSONObject object = new JSONObject();
            String ts = System.currentTimeMillis() / 1000 + "";
            String tsMd5 = EncoderUtil.encodeByMD5(ts);
            String rawData = tsMd5 + tsMd5;
            String key = StringUtils.getEvenStr(rawData);
            object.put("account", unionId);

            object.put("password", "password");
            object.put("unionid", unionId);
            object.put("mode", 5);
            JSONObject objectext = new JSONObject();
            objectext.put("openid", openId);

            object.put("ext",objectext);
            object.put("openid", openId);
            getCommonsdkParms(object);
            FLoggerUtil.d("login params: " + object.toString());
            HashMap<String, String> map = new HashMap<>();
            map.put("ct", "user");
            map.put("ac", "login");
            map.put("p", EncryptionUtil.encrypt(object.toString(), key));
            map.put("ts", ts);
            load = getUrl(map);
            FLoggerUtil.d("login url: " + load);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Kept in its own try so a failure in runThread is printed rather than propagated.
        try {
            runThread(load, null, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * H5网页支付生成订单
     *
     * @param callBack
     */
    public void h5orderCreateUrl(PayInfo payInfo, final ApiCallBack callBack) {

        // Builds a pay-page URL without any network call and hands it to callBack at once, on the
        // calling thread. Base parameters are merged first, so the payment fields put afterwards
        // replace any base value with the same key.
        JSONObject params = new JSONObject();
        getCommonsdkParms(params);
        try {
            params.put("user_id", payInfo.getUid());
            params.put("app_package", mContext.getPackageName());
            params.put("app_name", ManifestUtil.getLabelRes(mContext));
            params.put("sdk", "android");
            params.put("amount", payInfo.getAmount());
            params.put("order_id", payInfo.getOrderId());
            params.put("server_id", payInfo.getServerId());
            params.put("server_name", payInfo.getServerName());
            params.put("role_id", payInfo.getRoleId());
            params.put("role_name", payInfo.getRoleName());
            params.put("role_level", payInfo.getRoleLevel());
            params.put("extra", payInfo.getCallbackInfo());
            params.put("notify_url", payInfo.getCallbackURL());
            params.put("product_name", payInfo.getProductName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // generateParameterMap supplies the encrypted p and a hashed ts. getSpChargeUrl picks the
        // configured pay host plus /wap/pay, or BASIC_CHARGE_URL.
        String result = getSpChargeUrl(generateParameterMap(params, null));

        FLoggerUtil.d("charge url: " + result);
        callBack.onFinish(result);
    }

    /**
     * 2\充值
     *
     * @param object
     * @param callBack
     */
    public void charge(JSONObject object, ApiCallBack callBack) {
        // Copies the caller's payment fields as strings, where optString gives "" for absent keys.
        // It encrypts them under a seconds-based key and fetches the pay URL, with ct=sdk and the
        // payment action, through runThread.
        try {
            JSONObject params = new JSONObject();
            String ts = System.currentTimeMillis() / 1000 + "";
            String tsMd5 = EncoderUtil.encodeByMD5(ts);
            String rawData = tsMd5 + tsMd5;
            String pKey = StringUtils.getEvenStr(rawData);          // 密钥

            params.put("appid", object.optString("appid"));
            params.put("openid", object.optString("uid"));
            params.put("uid", object.optString("uid"));
            params.put("fee", object.optString("fee"));
            params.put("server_id", object.optString("server_id"));
            params.put("server_name", object.optString("server_name"));
            params.put("role_id", object.optString("role_id"));
            params.put("extra", object.optString("extra"));
            params.put("notify_url", object.optString("notify_url"));
            params.put("timestamp", object.optString("timestamp"));
            params.put("sign", object.optString("sign"));
            params.put("openkey", object.optString("openkey"));
            params.put("openid", object.optString("openid"));
            params.put("pf", object.optString("pf"));
            params.put("pfkey", object.optString("pfkey"));
            params.put("zoneid", object.optString("zoneid"));
            params.put("pay_token", object.optString("pay_token"));
            getCommonsdkParms(params);
            // Put after the merge, so sdk is android even if the base parameters carry an sdk key.
            params.put("sdk","android");
            HashMap<String, String> map = new HashMap<>();
            map.put("ct", "sdk");
            FLoggerUtil.d("charge ob: " + params.toString());
            map.put("p", EncryptionUtil.encrypt(params.toString(), pKey));
            map.put("ts", ts);
            // 设置支付标志
            map.put("ac", "midas");
            String result = getSpChargeUrl(map);
            FLoggerUtil.d("charge url: " + result);
            // The callback receives the raw response string, or "" when the device is offline.
            runThread(result, null, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 防沉迷时长上传
     *
     * @param intervalMinutes
     * @param user_id
     * @param age
     * @param callBack
     */
    public void sendAntiAddictionTime(final int intervalMinutes, String user_id, String age, ResultInfoCallBack callBack) {

        // Posts the user id, the interval in minutes and the age to /addiction/report, and
        // forwards the ResultInfo. A JSONException while building skips both the request and the
        // callback.
        try {
            JSONObject object = new JSONObject();
            String ts = System.currentTimeMillis() / 1000 + "";
            String tsMd5 = EncoderUtil.encodeByMD5(ts);
            String rawData = tsMd5 + tsMd5;
            String key = StringUtils.getEvenStr(rawData);
            object.put("user_id", user_id);
            object.put("interval", intervalMinutes);
            object.put("age", age);
            getCommonsdkParms(object);
            String url = getApiUrl() + "/addiction/report";
            FLoggerUtil.d("addiction/report params: " + object.toString());
            postData(url, object, new HttpsRequest.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo resultInfo) {
                    callBack.onFinish(resultInfo);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 3\订单状态查询
     *
     * @param object
     * @param callBack
     */
    public void getOrderState(JSONObject object, final ApiCallBack callBack) {

        // Queries an order's payment status. uid and order_id are encrypted and sent to the pay
        // host with ct=order and ac=checkPayStatus, and the raw response string reaches callBack
        // through runThread.
        try {
            JSONObject params = new JSONObject();
            String ts = System.currentTimeMillis() / 1000 + "";
            String tsMd5 = EncoderUtil.encodeByMD5(ts);
            String rawData = tsMd5 + tsMd5;
            String pKey = StringUtils.getEvenStr(rawData);          // 密钥

            params.put("uid", object.optString("uid"));
            params.put("order_id", object.optString("order_id"));

            getCommonsdkParms(params);
            params.put("sdk","android");
            HashMap<String, String> map = new HashMap<>();
            map.put("ct", "order");
            FLoggerUtil.d("charge ob: " + params.toString());
            map.put("p", EncryptionUtil.encrypt(params.toString(), pKey));
            map.put("ts", ts);
            // 设置支付标志
            map.put("ac", "checkPayStatus");
            String result = getSpChargeUrl(map);
            FLoggerUtil.d("getOrderState url: " + result);
            runThread(result, null, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts user_id and the integer charge_money to /pay/charge_check and forwards the ResultInfo
     * unchanged. runChargeCheck is the separate path that decrypts and stores a check result.
     */
    public void chargeCheck(int charge_money,String user_id, final ResultInfoCallBack callBack) {
        try {
            JSONObject object = new JSONObject();
            String ts = System.currentTimeMillis() / 1000 + "";
            String tsMd5 = EncoderUtil.encodeByMD5(ts);
            String rawData = tsMd5 + tsMd5;
            String key = StringUtils.getEvenStr(rawData);
            object.put("user_id", user_id);
            object.put("charge_money", charge_money);
            getCommonsdkParms(object);
            String url = getApiUrl() + "/pay/charge_check";
            FLoggerUtil.d("login params: " + object.toString());

            postData(url, object, new HttpsRequest.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo resultInfo) {
                    callBack.onFinish(resultInfo);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取游戏版本信息
     * @param context
     * @param callBack
     */
    public void getSdkVersionMsg(Context context, HttpCallBack callBack) {
        // Sends only the base parameters, encrypted into a ct=init, ac=update query on the base
        // game-center URL. The raw response goes to callBack through runThread.
        gameId = "填写gameid";
        JSONObject object = new JSONObject();
        String ts = System.currentTimeMillis() / 1000 + "";
        String tsMd5 = EncoderUtil.encodeByMD5(ts);
        String rawData = tsMd5 + tsMd5;
        String pKey = StringUtils.getEvenStr(rawData);          // 密钥

        getCommonsdkParms(object);

        FLoggerUtil.d("update params: " + object.toString());

        HashMap<String, String> map = new HashMap<>();
        map.put("ct", "init");
        map.put("ac", "update");
        map.put("p", EncryptionUtil.encrypt(object.toString(), pKey));
        map.put("ts", ts);
        String load = getUrl(map);

        FLoggerUtil.d("update url: " + load);
        runThread(load, null, callBack);
    }

    /**
     * Wraps runThread so the caller receives the decrypted payload instead of the raw response. A
     * null or empty response becomes "", which fails to parse. In that case decryptResult stays
     * null, the stored charge-check result keeps its previous value, and the caller gets null.
     */
    public void runChargeCheck(String path, Object obj, final ApiCallBack callBack) {
        runThread(path, obj, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                if (TextUtils.isEmpty(result))
                    result = "";
                LoggerUtil.d("response result:" + result);
                FLoggerUtil.d("response result:" + result);

                String decryptResult = null;
                try {
                    decryptResult = decryptResponseResult(result);
                    setChargeCheckResult(decryptResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                callBack.onFinish(decryptResult);
            }
        });
    }

    /**
     * Fire-and-forget: merges the base parameters into the caller's object in place, then encrypts
     * it into a query on LOG_SEND_URL. It runs the request with no callback, so the response is
     * dropped.
     */
    public void sendAdvertLog(JSONObject object) {
        getCommonsdkParms(object);
        runThread(getLogUrl(generateParameterMap(object, null)), null, null);
    }

    /**
     * Builds the session from the login response JSON only when that JSON is non-null. The
     * password comes from the argument, not from the response.
     */
    public void saveData(int loginType, String mNewAccount, String mNewPassword, String mResposeDataObj) {
        if (mResposeDataObj != null) {
            User user = User.parseJson(mResposeDataObj);
            Session session = new Session();
            session.loginJson = mResposeDataObj;
            session.phone = user.getPhone();
            session.sessionId = user.getUid();
            session.sign = user.getSign();
            session.timestamp = user.getTimestamp();
            session.userName = user.getName();
            session.password = mNewPassword;
            session.stoken = user.getStoken();
            session.chargeLimit = user.getChargeLimit();
            session.realNameStatus = user.getRealNameStatus();//实名状态
            session.loginRealNameCfg = user.getLoginRealNameCfg();//登录弹窗配置
            session.chargeLimitViewCfg = user.getChargeLimitViewCfg();//充值限制弹窗配置
            session.gmUrl = user.getGmUrl();//GM类
            session.age = user.getAge();//年龄

            session.real_pi = user.getReal_pi();//是否实名认证

            // Takes the static mode recorded by the last register or login call, not the loginType
            // argument. That argument only decides autoLogin: 6 gives 1, and any other value gives
            // 0.
            session.loginType = mCacheLoginType;
            if (loginType == 6) {
                session.autoLogin = 1;
            } else {
                session.autoLogin = 0;
            }
            // The session is published to the service's static field before the background file
            // write, so readers see the new session before the cache is updated.
            GowanService.mSession = session;
            syncSession(session);
        }
    }

    /**
     * Runs the file write on a ThreadManager worker so the caller's thread does not block on disk
     * I/O. The session fields are read when the worker runs, so changes made in between are what
     * gets saved.
     */
    public void syncSession(final Session session) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                saveUserDataFileCache(session);
            }
        });
    }

    /**
     * Keeps only the fields needed to log in again: name, password, phone, stoken, user id (the
     * session id as text), login time and login type.
     */
    private void saveUserDataFileCache(Session session) {
        UserInfoInCache userInfo = new UserInfoInCache(session.userName, session.password);
        userInfo.setPhone(session.phone);
        userInfo.setStoken(session.stoken);
        userInfo.setUserId(session.sessionId + "");
        userInfo.setLoginTimeStr(session.timestamp);
        userInfo.setLoginType(session.loginType);
        UserFileUtil.getInstance(mContext).saveUser(userInfo, mContext);

    }
    /**
     * Casts directly, so passing a drawable that is not a BitmapDrawable throws
     * ClassCastException.
     */
    private Bitmap drawableToBitamp(Drawable drawable) {
        BitmapDrawable bd = (BitmapDrawable) drawable;
        return bd.getBitmap();
    }

    /**
     * Reads the stream as text in the default charset and joins lines with no separator, so
     * {\n"a":1\n} becomes {"a":1}. Returns "" for a null stream or a read failure, and closes the
     * reader and the stream in either case.
     */
    protected String readJsonData(InputStream is) {
        if (is == null)
            return "";

        StringBuilder builder = new StringBuilder();
        BufferedReader bfReader = new BufferedReader(new InputStreamReader(is));
        String line = null;
        try {
            while ((line = bfReader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (Exception e) {

        } finally {
            try {
                bfReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if(is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 获取请求连接
     *
     * @param map
     * @return
     */
    protected String getUrl(HashMap<String, String> map) {
        // Appends each map entry to BASIC_GAMECENTER_URL as key=value, the first after ? and the
        // rest after &. Values go in as they are, without URL encoding, and null values become
        // empty. HashMap order decides parameter order, so {ct=user, ac=login} may give
        // ?ac=login&ct=user.
        String des = Constants.BASIC_GAMECENTER_URL;

        if (map != null) {
            StringBuffer stringBuffer = null;

            Set<String> key = map.keySet();

            for (String keyStr : key) {
                String value = "";
                value = (value = map.get(keyStr)) == null ? "" : value;
                if (value == null)
                    value = "";
                if (stringBuffer == null) {
                    stringBuffer = new StringBuffer();
                    stringBuffer.append("?");
                } else {
                    stringBuffer.append("&");
                }
                stringBuffer.append(keyStr);
                stringBuffer.append("=");
                stringBuffer.append(value);
            }
            des += stringBuffer.toString();
        }
        return des;
    }

    /**
     * Same query building as getUrl. The base is the configured pay URL plus /wap/pay when the
     * config has one, otherwise BASIC_CHARGE_URL.
     */
    protected String getSpChargeUrl(HashMap<String, String> map) {
        String des = Constants.BASIC_CHARGE_URL;

        if (!TextUtils.isEmpty(ConfigJsonCatchUtil.getPayUrl(mContext))) {
            des = ConfigJsonCatchUtil.getPayUrl(mContext) + "/wap/pay";
        }

        if (map != null) {
            StringBuffer stringBuffer = null;

            Set<String> key = map.keySet();

            for (String keyStr : key) {
                String value = "";
                value = (value = map.get(keyStr)) == null ? "" : value;
                if (value == null)
                    value = "";
                if (stringBuffer == null) {
                    stringBuffer = new StringBuffer();
                    stringBuffer.append("?");
                } else {
                    stringBuffer.append("&");
                }
                stringBuffer.append(keyStr);
                stringBuffer.append("=");
                stringBuffer.append(value);
            }
            des += stringBuffer.toString();
        }
        return des;
    }

    /**
     * Same query building as getUrl, on LOG_SEND_URL.
     */
    protected String getLogUrl(HashMap<String, String> map) {
        String des = Constants.LOG_SEND_URL;

        if (map != null) {
            StringBuffer stringBuffer = null;

            Set<String> key = map.keySet();

            for (String keyStr : key) {
                String value = "";
                value = (value = map.get(keyStr)) == null ? "" : value;
                if (value == null)
                    value = "";
                if (stringBuffer == null) {
                    stringBuffer = new StringBuffer();
                    stringBuffer.append("?");
                } else {
                    stringBuffer.append("&");
                }
                stringBuffer.append(keyStr);
                stringBuffer.append("=");
                stringBuffer.append(value);
            }
            des += stringBuffer.toString();
        }
        return des;
    }

    /**
     * 判断网络是否连接
     *
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        // True when an active network is connected or connecting. If the lookup throws, it returns
        // true, so runThread goes ahead with the request instead of returning "" early.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            return ni != null && ni.isConnectedOrConnecting();
        } catch (Exception e) {
            return true;
        }
    }

    // 判断网络是否走WAP
    private static boolean isCmwapType(Context context) {
        // Reads the active network's extra info. With no active network the call chain throws,
        // which leaves apn empty and returns false. Only the three names listed, compared ignoring
        // case, count as WAP.
        String apn = "";
        try {
            apn = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().getExtraInfo();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(apn)) {
            return false;
        }
        if ("cmwap".equalsIgnoreCase(apn) || "3gwap".equalsIgnoreCase(apn) || "uniwap".equalsIgnoreCase(apn)) {
            return true;
        }
        return false;
    }

    /**
     * 获取网络类型名称
     *
     * @return
     */
    public static String getNetworkTypeName(Context ctx) {
        // Returns null with no active network. Otherwise it returns the extra info when that is
        // non-empty, else the type name such as WIFI or MOBILE.
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return null;
        }
        String typeName = info.getExtraInfo();
        if (typeName == null || typeName.length() <= 0) {
            typeName = info.getTypeName();
        }
        return typeName;
    }

    /**
     * 在线程池中发起请求，结果回调到主线程
     *
     * @param path     请求地址
     * @param params   请求参数，可为空
     * @param callback 请求返回的结果
     */
    public void runThread(final String path, final Object params, final ApiCallBack callback) {
        // When offline, the callback gets "" at once, on the calling thread, and no request is
        // made.
        if (!isNetworkConnected(mContext)) {// 没有网络
            if (callback != null) {
                callback.onFinish("");
            }
            return;
        }

        // The no-argument Handler binds to the calling thread's Looper, so results come back on
        // whichever thread called runThread. That thread must have a Looper, or the constructor
        // throws.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (callback != null) {
                    // A null response body is turned into "", so callbacks never receive null.
                    if (msg.obj == null)
                        msg.obj = "";
                    callback.onFinish(msg.obj.toString());
                }
            }
        };

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // params must be null or a Map, because it is cast before the POST. Callers in
                // this class pass null, except runChargeCheck, which passes its own argument
                // through.
                msg.obj = HttpUtil.httpPostForJson(path, (Map) params);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Expects a body like {"data":{"d":...,"ts":...}} and throws JSONException if data, d or ts is
     * missing. The key is built from the response's own ts the same way requests build pKey: the
     * MD5 of ts, doubled, then getEvenStr.
     */
    public String decryptResponseResult(String responseResult) throws JSONException {
        JSONObject dataObj = new JSONObject(responseResult).getJSONObject("data");
        String msgD = dataObj.getString("d");
        String rawData = EncoderUtil.encodeByMD5(dataObj.getString("ts"));
        rawData = StringUtils.getEvenStr(rawData + rawData);
        String dResultData = EncryptionUtil.decrypt(msgD, rawData);
        FLoggerUtil.d("decrypt result: " + dResultData);
        return dResultData;
    }

    /**
     * Parses a log upload response and clears the stored log for that post type only when code is
     * "0". Other codes, types outside 1 to 3, empty responses and parse failures leave the logs
     * untouched. A successful type 1 upload also clears firstSend.
     */
    private void dealLogSendResult(int postType, String res) {
        if (TextUtils.isEmpty(res))
            return;

        try {
            FLoggerUtil.d(res, "sendLog");

            JSONObject object = new JSONObject(res);
            String resultCode = object.getString("code");

            // 1: 悬浮窗日志, 2: 登录注册日志, 3: 菜单日志
            if ("0".equals(resultCode)) {
                if (postType == 1) {
                    LogUtil.resetFloatViewLog(mContext);
                    firstSend = false;
                } else if (postType == 2) {
                    LogUtil.resetLoginRegisterLog(mContext);
                } else if (postType == 3) {
                    LogUtil.resetMenulog(mContext);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
