/*
 * Shared base for the account screens: it inflates a layout by its resource name into contentView,
 * checks form input with toasts, and turns server replies into login state.
 * saveLoginOrRegisterResult is the hub. It stores the reply through ApiClient and reads flags from
 * the reply's JSON. It then shows an anti-addiction dialog, hands control to a real-name step, or
 * reports success through GowanService and finishes the Activity. Steps are switched by building a
 * throwaway View with an integer tag and clicking it, so the caller's OnClickListener picks the
 * next step by tag. dealSendCode keeps the SMS signature and timeout in static fields that later
 * requests read.
 */
package com.welvotia.platform.ui.stackview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvotia.platform.GowanService;
import com.welvotia.platform.LocalConfig;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.entry.LoginNotice;
import com.welvotia.platform.sdkfuntion.AntiAddictionSystem.AntiAddictionSystemManager;
import com.welvotia.platform.ui.dialog.TipsDialog;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.platform.util.Utils;
import com.welvotia.utils.encode.EncoderUtil;
import com.welvotia.utils.encode.EncryptionUtil;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;
import com.welvotia.utils.ui.ToastUtil;
import com.welvotia.utils.verify.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseStackView {

    /**
     * Countdown in seconds for the get-code button. It is static, so it is shared by every
     * instance, and setWaitTime puts it back to 60 when it reaches zero.
     */
    private static int waitTime = 60;

    /**
     * Signature from the last successful send-code reply, written by dealSendCode. It is static,
     * so it outlives the view that requested the code.
     */
    public static String sign;

    /**
     * Optional timeout string from the same send-code reply; it is an empty string when the reply
     * has none.
     */
    public static String timeout;

    /**
     * Filled from the same "timeout" key as timeout.
     */
    public static String timeout2;


    public View contentView;

    /**
     * Gives contentView a blank View, for screens that have no layout.
     */
    public BaseStackView(Context context) {
        contentView = new View(context);
    }

    /**
     * Builds the view from a layout resource looked up by name.
     */
    public BaseStackView(Activity context, String layoutName) {
        super();
        initView(context, layoutName);
    }

    private void initView(Activity context, String layoutName) {
        if (!TextUtils.isEmpty(layoutName)) {
            // The layout id is resolved at runtime, so layoutName must match a layout resource in
            // the Activity's package. Inflating with a null parent leaves the root's layout params
            // unapplied.
            contentView = LayoutInflater.from(context).inflate(context.getResources().getIdentifier(layoutName, "layout", context.getPackageName()), null);
        } else {
            // An empty name still yields a View, so contentView is never null after construction.
            contentView = new View(context);
        }


    }

    /**
     * 登录/注册结果处理
     *
     * @param rspInfo
     * @param context
     * @param listener
     */
    public boolean dealLoginOrRegisterResult(int mode, Activity context, ResultInfo rspInfo, View.OnClickListener listener) {
        // Passes null credentials, so saveData receives no user name or password.
        return saveLoginOrRegisterResult(mode, context, rspInfo, null, null, listener);
    }

    public boolean dealLoginOrRegisterResult(int mode, Activity context, ResultInfo rspInfo, String userName, String password, View.OnClickListener listener) {
        return saveLoginOrRegisterResult(mode, context, rspInfo, userName, password, listener);
    }

    /**
     * Returns false when the reply code is non-zero, when a minor is stopped by the anti-addiction
     * dialog, or when the reply data is not valid JSON. It returns true otherwise, including when
     * it only handed off to a real-name step. Modes 0, 2, 6 and 7 follow the login branch below,
     * and modes 1 and 3 follow the register branch.
     */
    public boolean saveLoginOrRegisterResult(int mode, Activity context, ResultInfo rspInfo, String userName, String password, View.OnClickListener listener) {
        try {
            if (rspInfo.code != 0) {
                ToastUtil.getToastUtil().
                        showToast(rspInfo.msg);
                return false;
            } else {
                // Set before parsing, so only a wallow_cfg status of "0" can switch the system off
                // for this login.
                AntiAddictionSystemManager.needSystem = true;
                //保存诸如sessionid的数据
                String data = rspInfo.data;
                // Saving happens before the JSON parse, so the reply is stored even if parsing
                // then fails.
                ApiClient.getInstance(context).saveData(mode, userName, password, data);
                JSONObject obj = new JSONObject(data);
                // A from_id of 0 or a missing one leaves ApiClient.fromId as it was; 1234 sets it
                // to "1234".
                if (obj.has("from_id")) {
                    int fromId = obj.optInt("from_id", 0);
                    if (fromId != 0) {
                        ApiClient.fromId = "" + fromId;
                    }
                }
                // A non-zero is_register reports the register event through a class looked up by
                // name. If that class or its methods are absent, the exception is only printed and
                // login goes on.
                if (obj.has("is_register") && obj.optInt("is_register", 0) != 0) {
                    try {
                        Class clazz = Class.forName("com.welvotia.common.service.advert.AdvertSdkObserverImpl");
                        Method getInstanceMethod = clazz.getDeclaredMethod("getInstance", new Class[]{Context.class});
                        Object observer = getInstanceMethod.invoke(null, context);
                        Method reportRegisterMethod = clazz.getMethod("reportRegisterEvent", new Class[]{Context.class});
                        reportRegisterMethod.setAccessible(true);
                        reportRegisterMethod.invoke(observer, context);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
                // Skipped completely when LocalConfig.igonreAntiAddictionLogin is set.
                if (obj.has("wallow_cfg") && !LocalConfig.igonreAntiAddictionLogin) {
                    //防沉迷系统配置
                    final JSONObject wallowInfo = obj.optJSONObject("wallow_cfg");
                    // Status "0" turns the system off and continues. "2" stops users under 18. "3"
                    // routes to the real-name step with tag 19 and returns. Any other status falls
                    // through to the checks below.
                    if (wallowInfo.optString("status").equals("0")) {//关闭系统
                        AntiAddictionSystemManager.needSystem = false;
                    } else if (wallowInfo.optString("status").equals("2")) {
                        LoggerUtil.d("object:" + wallowInfo.optString("msg"));
                        // optInt returns 0 when "age" is missing, so a reply without an age is
                        // treated as under 18.
                        if (obj.optInt("age") < 18) {
                            try {
                                new AlertDialog.Builder(context)
                                        .setTitle("温馨提示")
                                        .setMessage("您目前为未成年人账号，已被纳入防沉迷系统。根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》、《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，每周五、周六、周日和法定节假日每日20时至21时向未成年人提供1小时网络游戏服务。其他时间段本游戏将无法为未成年人用户提供游戏服务。")
                                        .setCancelable(false).
                                        setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Closing only sets the flag. The Activity stays
                                                // open.
                                                LocalConfig.oneClickvalue = true;
                                            }
                                        }).show();
                            } catch (Exception e) {
                                LoggerUtil.d(e);
                            }
                            // Returns false although the reply was already saved, so the caller
                            // treats the login as not completed.
                            return false;
                        }
                    } else if (wallowInfo.optString("status").equals("3")) {
                        dealRealName(1, context, listener);
                        return true;
                    }
                }

                // Login modes go to the login real-name step (tag 23) when loginRealNameCfg is
                // non-zero. Register modes first check for register UI config 2 and then use the
                // real-name step with tag 19. Modes outside both lists go straight to success.
                if (mode == 0 || mode == 2 || mode == 6 || mode == 7) {
                    if (GowanService.mSession.loginRealNameCfg != 0) {
                        dealLoginRealName(context, listener);
                        return true;
                    }
                } else if (mode == 1 || mode == 3) {
                    if (GowanService.initResult != null && GowanService.initResult.getRegUiCfg() == 2) {
                        dealRealName(1, context, listener);
                        return true;
                    } else if (GowanService.mSession.loginRealNameCfg != 0) {
                        dealLoginRealName(context, listener);
                        return true;
                    }
                }
                // Success hands the raw reply data to the login callback, not the JSON built by
                // notifyLoginSuccess.
                notifyLoginSuccess2(context, rspInfo.data, listener);
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Reached only when rspInfo.data is not valid JSON.
            toastFailedResult(mode, context, rspInfo.msg);
            return false;
        }
    }

    /**
     * An empty message gets a network-error prefix so the toast is never blank.
     */
    private void toastFailedResult(int mode, Activity context, String msg) {
        StringBuilder builder = new StringBuilder();
        if (TextUtils.isEmpty(msg)) {
            builder.append("网络异常, ");
        }
        builder.append(msg);
        ToastUtil.getToastUtil().
                showToast(builder.toString());
    }

    /**
     * 接口回调登录成功
     *
     * @param context
     */
    public void notifyLoginSuccess2(Activity context, String data, View.OnClickListener listener) {
        // Passes the server's data string unchanged to the login callback, marks the session
        // logged in, and closes the Activity.
        FLoggerUtil.d("正确的json" + data);
        GowanService.loginCallBack.callback(data);
        GowanService.isLogin = true;
        context.finish();
    }

    /**
     * 接口回调登录成功
     *
     * @param context
     */

    public void notifyLoginSuccess(Activity context, View.OnClickListener listener) {
        // Builds the callback JSON from the current session with ret 0. Without a session nothing
        // is reported, but the notice or finish step below still runs.
        if (GowanService.mSession != null) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("ret", 0);
                obj.put("msg", "登录成功");
                obj.put("uid", "" + GowanService.mSession.sessionId);
                obj.put("time", GowanService.mSession.timestamp);
                obj.put("sign", GowanService.mSession.sign);
                obj.put("real_pi", GowanService.mSession.real_pi);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            GowanService.loginCallBack.callback(obj.toString());
            GowanService.isLogin = true;
        }
        // The real-name finish callback fires only for a session with realNameStatus 1 and when a
        // commonCallBack is registered.
        if (GowanService.mSession != null && GowanService.mSession.realNameStatus == 1) {

            if (GowanService.commonCallBack != null) {
                GowanService.commonCallBack.realNameOnFinish(GowanService.mSession.age);
            }
        }
        // When a login notice is configured, the Activity is kept open and tag 22 is sent to the
        // listener so the notice can be shown. Otherwise the Activity is closed at once.
        if (GowanService.initResult != null && GowanService.initResult.getLoginNotice() != null) {
            dealLoginNotice(context, listener);
        } else {
            context.finish();
        }


    }

    /**
     * Tag 22 is the login-notice step; the listener decides what runs.
     */
    private void dealLoginNotice(Activity context, View.OnClickListener listener) {
        View view = new View(context);
        view.setTag(22);
        view.setOnClickListener(listener);
        view.performClick();
    }

    /**
     * Confirming or closing the notice finishes the Activity. With no notice configured nothing is
     * shown and the Activity stays open.
     */
    public void showLoginNotice(final Activity context) {
        if (GowanService.initResult != null && GowanService.initResult.getLoginNotice() != null) {
            LoginNotice loginNotice = GowanService.initResult.getLoginNotice();
            TipsDialog tipsDialog =
                    DialogHelper.showTipsOnlyNoCancel(context, loginNotice.getTitle(),
                            loginNotice.getContent(), "好的, 我知道了");
            tipsDialog.setOnConfirmListener(
                    new TipsDialog.TipsActionListener() {
                        @Override
                        public void onConfirm() {
                            context.finish();
                        }
                    });
            tipsDialog.setOnCloseListener(
                    new TipsDialog.TipsCloseListener() {
                        @Override
                        public void onClose() {
                            context.finish();
                        }
                    });
        }
    }

    /**
     * Expects a reply shaped as data.d (cipher text) and data.ts. getJSONObject and getString
     * throw JSONException when any of these is missing, and the caller must handle it.
     */
    public String decryptResponseResult(String json) throws JSONException {

        JSONObject jsonObject = new JSONObject(json);
        JSONObject decryptData = jsonObject.getJSONObject("data");
        String encrypted = decryptData.getString("d");
        String ts = decryptData.getString("ts");
        // 密钥由ts的md5串重复两次后取偶数位得到
        String md5TS = EncoderUtil.encodeByMD5(ts);
        String doubledMd5 = md5TS + md5TS;
        String result = EncryptionUtil.decrypt(encrypted, StringUtils.getEvenStr(doubledMd5));
        FLoggerUtil.d("decrypt result: " + result);
        return result;
    }


    /*
     * 用户名和密码格式校验
     */
    protected boolean userNameAndPasswordValidation(int type, Activity context, String accountStr, String accountPwdStr) {
        // Checks run in a fixed order and the first failure shows a toast and returns false. type
        // 0 applies the login user name rules and any other type applies the register rules.
        // context is not used by the checks.
        if (TextUtils.isEmpty(accountStr) || TextUtils.isEmpty(accountPwdStr)) {
            ToastUtil.getToastUtil().showToast("用户名密码不能为空");
            return false;
        }

        // charAt(0) cannot fail here because empty input was rejected above.
        if ("_".equals(String.valueOf(accountStr.charAt(0)))) {
            ToastUtil.getToastUtil().showToast("用户名不能以_开头");
            return false;
        }

        if (type == 0) {
            if (!Utils.usernameValidationForLogin(accountStr)) {//5-20数字字母特殊字符登录特殊验证
                ToastUtil.getToastUtil().showToast("用户名需为5-20位字母或数字或特殊字符#");
                return false;
            }
        } else {
            if (!Utils.usernameValidationForRegister(accountStr)) { //5-20数字字母注册
                ToastUtil.getToastUtil().showToast("用户名需为5-20位字母与数字组合");
                return false;
            }
        }


        if (!Utils.passwordValidation(accountPwdStr)) {//6-20数字字母
            ToastUtil.getToastUtil().showToast("登录密码需为6-20位字母或数字");
            return false;
        }
        return true;
    }

    /*
     * 协议判断
     */
    protected boolean acceptAgreementValidation(Activity context, final CheckBox cbAcceptRegisterRule) {
        // Returns false with a toast until the agreement box is ticked.
        if (!cbAcceptRegisterRule.isChecked()) {
            ToastUtil.getToastUtil().showToast("请勾选<游戏网络服务协议><隐私政策>。");
            return false;
        }
        return true;
    }

       /**
        * Empty input gets its own message before the format check runs.
        */
       protected boolean phoneValidation(Activity activity, String number) {
        if (TextUtils.isEmpty(number)) {
            ToastUtil.getToastUtil().showToast("手机号不能为空");
            return false;
        }
        if (!Utils.phoneValidation(number)) {
            ToastUtil.getToastUtil().showToast("手机号格式错误");
            return false;
        }
        return true;
   }

    /**
     * Order is phone empty, code empty, phone format. The code is only checked for presence, not
     * for its format.
     */
    protected boolean phoneAndCodeValidation(Activity context, String phoneNumber, String imageCode) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.getToastUtil().showToast("手机号不能为空");
            return false;
        }

        if (TextUtils.isEmpty(imageCode)) {
            ToastUtil.getToastUtil().showToast("验证码不能为空");
            return false;
        }

        if (!Utils.phoneValidation(phoneNumber)) {
            ToastUtil.getToastUtil().showToast("手机号格式错误");
            return false;
        }
        return true;
    }

    /**
     * Order is name empty, ID number empty, ID number format. The name itself is only checked for
     * presence.
     */
    protected boolean realNameAndIdNumberValidation(Activity context, String realName, String idNumber) {

        if (TextUtils.isEmpty(realName)) {
            ToastUtil.getToastUtil().showToast("姓名不能为空");
            return false;
        }

        if (TextUtils.isEmpty(idNumber)) {
            ToastUtil.getToastUtil().showToast("身份证号不能为空");
            return false;
        }

        if (!Utils.idNumberValidation(idNumber)) {
            ToastUtil.getToastUtil().showToast("身份证格式错误");
            return false;
        }
        return true;
    }

    /**
     * Greys out and disables the button, then ticks once per second by re-posting the same
     * Runnable. The label shows the count, for example "等待60s", then "等待59s", down to "等待1s". The
     * success toast is shown at once, before the first tick.
     */
    protected void setWaitTime(final TextView getCode) {
        getCode.setTextColor(Color.parseColor("#a9aba9"));
        getCode.setBackgroundResource(ResUtils.getResId(getCode.getContext(), "drawable", "gowan_gray_shape"));
        getCode.setClickable(false);
        getCode.setText("等待" + waitTime + "s");
        getCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The decrement comes before the check, so after 60 ticks, about 60 s, the value
                // hits 0, the button is restored and the Runnable stops re-posting.
                waitTime--;
                if (waitTime <= 0) {
                    // Reset here so the next request starts a full 60 s countdown.
                    waitTime = 60;
                    getCode.setText("获取验证码");
                    getCode.setClickable(true);
                    getCode.setTextColor(getCode.getResources().getColorStateList(ResUtils.getResId(getCode.getContext(), "drawable", "gowan_text_color_5_selector")));
                    getCode.setBackgroundResource(ResUtils.getResId(getCode.getContext(), "drawable", "gowan_org_gray_shape"));
                    return;
                }
                getCode.setText("等待" + waitTime + "s");
                getCode.postDelayed(this, 1000);
            }
        }, 1000);
        ToastUtil.getToastUtil().showToast("验证码发送成功, 请注意查收。");
    }

    public void showLoginRealName(Activity context, View.OnClickListener listener) {
        goLoginRealName(context, listener);
    }

    /**
     * type 1 sends tag 19 and any other value sends tag 20 to the listener.
     */
    protected void dealRealName(int type, Activity context, View.OnClickListener listener) {
        View view = new View(context);
        if (type == 1) {
            view.setTag(19);
        } else {
            view.setTag(20);
        }
        view.setOnClickListener(listener);
        view.performClick();
    }

    /**
     * Tag 23 is the login real-name step used by saveLoginOrRegisterResult.
     */
    protected void dealLoginRealName(Activity context, View.OnClickListener listener) {
        View view = new View(context);
        view.setTag(23);
        view.setOnClickListener(listener);
        view.performClick();
    }

    /**
     * Sends tag 19, the same tag as dealRealName(1, ...).
     */
    protected void goLoginRealName(Activity context, View.OnClickListener listener) {
        View view = new View(context);
        view.setTag(19);
        view.setOnClickListener(listener);
        view.performClick();
    }

    /**
     * A non-zero reply code only shows the server message, and sign and timeout keep their earlier
     * values.
     */
    public void dealSendCode(Activity context, ResultInfo mInfo, TextView getCode) {
        if (mInfo.code != 0) {
            ToastUtil.getToastUtil().showToast(mInfo.msg);
        } else {
            try {
                JSONObject object = new JSONObject(mInfo.data);
                // getString throws when "signature" is absent, which skips the countdown and shows
                // the failure toast instead.
                sign = object.getString("signature");
                timeout = object.optString("timeout");
                timeout2 = object.optString("timeout");
                FLoggerUtil.d("本次短信验证时间Out为：" + timeout);
                setWaitTime(getCode);
            } catch (JSONException e) {
                e.printStackTrace();
                // Produces "发送验证码失败, " followed by the server message.
                StringBuilder builder = new StringBuilder(", ");
                builder.append(mInfo.msg);
                ToastUtil.getToastUtil().showToast("发送验证码失败" + builder.toString());
            }
        }
    }
}
