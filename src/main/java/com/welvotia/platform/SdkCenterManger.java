/*
 * Singleton front for the SDK that forwards init, login, logout, payment, exit, floating-window
 * and role-report calls to one SdkApiImpl, setting a check flag for each kind of call as it goes.
 * The payment gate works in three steps: payCheck asks ApiClient.chargeCheck, doPayCheckResult
 * parses the reply into three payment flags, and the caller's callback gets true only when all
 * three are true. Two dialog methods share one hint dialog, and one of them can clear
 * payCheckLimit. Login state is read from GowanService.mSession. init stores its arguments so a
 * handler message can replay it, and showPersonView needs init to have run first.
 */
package com.welvotia.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.welvotia.platform.api.AnimationCallBack;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.CommonGowanCallBack;
import com.welvotia.platform.api.ExitCallBack;
import com.welvotia.platform.api.InitCallBack;
import com.welvotia.platform.api.LoginCallBack;
import com.welvotia.platform.entry.PayInfo;
import com.welvotia.platform.entry.PlatformInitInfo;
import com.welvotia.platform.entry.RoleData;
import com.welvotia.platform.ui.dialog.BaseHintDialog;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk 中心管理类
 * 主要监听方法的api
 */
public class SdkCenterManger {

    /**
     * Created lazily by getInstance on first use; every caller then shares this one object and its
     * flags.
     */
    private static SdkCenterManger instance = null;


    private Bitmap bitmap;
    private Boolean checkPass = false;
    /**
     * Each check flag is set to true by its matching entry method, and nothing in this class sets
     * one back to false.
     */
    private boolean checkInit;
    private Boolean checkState = true;
    private boolean checkLogin;
    private boolean checkRoleLogin;
    private boolean checkRoleCreate;
    private boolean checkRoleUpdate;
    private boolean checkSwitch;
    private boolean checkExit;
    private Boolean[] check;
    private SdkApiImpl impl;
    /**
     * Saved by init and reused by the handler when it replays init.
     */
    public Activity mActivity;
    public Application mApplication;

    /**
     * Saved by init; showPersonView reads mInfo.isLandS(), so init must have run before the
     * personal view is opened.
     */
    private PlatformInitInfo mInfo;
    private InitCallBack mInitCallBack;
    private boolean isLandscape;
    /**
     * Set to true by loginOut and never cleared within this class.
     */
    public boolean isChangeUser = false;

    public boolean isAPPFirstLogin = true;

    // 消息 1000 时用保存的参数重新初始化
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                impl.init(mActivity, mInfo, mInitCallBack);
            }
        }
    };

    /**
     * Private so the only instance comes from getInstance; the single SdkApiImpl built here
     * receives every delegated call.
     */
    private SdkCenterManger() {
        impl = new SdkApiImpl();
    }

    public void secretAgree(Activity activity, Callback1 callback) {
        impl.secretAgree(activity, callback);
    }

    public void showPrivacy(Activity activity) {
        impl.secretAgree(activity);
    }

    public void init(Activity activity, PlatformInitInfo info, InitCallBack initCallBack) {
        checkInit = true;
        this.mActivity = activity;
        this.mInfo = info;
        this.mInitCallBack = initCallBack;
        impl.init(activity, info, initCallBack);
    }


    public void animation(Activity activity,AnimationCallBack back) {
        impl.animation(activity,back);
    }


    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public synchronized static SdkCenterManger getInstance() {
        if (instance == null) {
            instance = new SdkCenterManger();
        }
        return instance;
    }

    /**
     * 登录
     */
    public void showloginView(Activity activity, LoginCallBack callback) {
        checkLogin = true;
        impl.showloginView(activity, callback);
    }


    /**
     * 切换账号
     */
    public void loginOut(Activity activity, boolean isOut) {
        // Both flags are set before delegating, so they are already true even if the logout itself
        // fails.
        checkSwitch = true;
        isChangeUser = true;
        impl.loginOut(activity, isOut);
    }

    /**
     * 重新登录
     */
    public void showReloginView(Activity activity, LoginCallBack callback) {
        checkSwitch = true;
        impl.showReLogionView(activity, callback);
    }

    /**
     * 回调权限请求码
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        impl.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void DoRelease(Context context) {
        impl.DoRelease(context);
    }

    public void onStop(Context context) {
        impl.onStop(context);
    }


    /**
     * 充值
     */
    public void showChargeView(Activity activity, PayInfo info) {
        // The stored check result is passed to doPay, which goes through goPay to
        // impl.showChargeView.
        String checkResult = ApiClient.getInstance(activity).getChargeCheckResult();
        doPay(activity, info, checkResult);


    }


    public void setLoginOutCallBack(SdkCenterManger.LoginOutCallBack loginOutCallBack) {
        impl.setLoginOutCallBack(loginOutCallBack);
    }

    public void setDebuggable(boolean debuggable) {
        impl.setDebuggable(debuggable);
    }

    /**
     * 退出
     */
    public void showExitView(Activity activity, ExitCallBack callBack) {
        checkExit = true;
        impl.showExitView(activity, callBack);
    }

    public void createFloatView(int[] position) {
        impl.createFloatView(position);
    }


    /**
     * 控制悬浮窗的显示
     */
    public void controlFlowView(Activity activity, boolean isShow) {
        impl.controlFlowView(activity, isShow);
    }


    /**
     * @return 返回sdk的唯一标识
     */
    public String getUid() {
        // Returns an empty string when there is no session; otherwise sessionId is appended to the
        // empty string, which turns it into its string form.
        String uid = "";
        if (null == GowanService.mSession) {
            return uid;
        }
        return uid + GowanService.mSession.sessionId;
    }


    public interface LoginOutCallBack {
        void onSuccess(Object obj);

        void onFailure(String msg, int code);
    }

    private void goPay(Activity activity, PayInfo info) {
        impl.showChargeView(activity, info);
    }

    /**
     * 上报登录角色信息
     */
    public void submitExtendDataRoleLogin(Activity activity, RoleData data) {
        checkRoleLogin = true;
        impl.submitExtendDataRoleLogin(activity, data);
    }


    /**
     * 上报创角信息
     */
    public void sendExtendDataRoleCreate(Activity activity, RoleData data) {
        checkRoleCreate = true;
        impl.sendExtendDataRoleCreate(activity, data);
    }


    /**
     * 上报升级信息
     */
    public void sendExtendDataRoleLevelUpdate(Activity activity) {
        checkRoleUpdate = true;
    }

    /**
     * Written by doPayCheckResult and showChargeCheck and read together by payCheck.
     * payAddictionConfig starts as false, so the gate stays closed until a reply has been parsed.
     */
    boolean payCheckLimit;
    boolean payRealName;
    boolean payAddictionConfig = false;

    private void doPay(Activity activity, PayInfo info, String checkResult) {
        goPay(activity, info);
    }


    public void payCheck(Activity activity, PayInfo info, Callback1 callback1) {
        // The check runs asynchronously, and the callback receives the verdict in onFinish. A null
        // result gives false without touching the flags. A non-null result is parsed first, then
        // the three flags are ANDed. For example, a reply whose wallow_cfg has status 1 and type 4
        // shows its msg as a toast and yields false, while status 1 and type 2 yields true.
        ApiClient.getInstance(activity).chargeCheck(info.getAmount(), info.getUid(), new ApiClient.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo result) {
                if (result != null) {
                    // Passes the stored isLandscape back in, so the orientation kept on the field
                    // is unchanged by this call.
                    doPayCheckResult(activity, info, result, isLandscape);
                    if (payCheckLimit && payRealName && payAddictionConfig) {
                        callback1.onCallBack(true);
                        return;
                    }
                    callback1.onCallBack(false);
                    return;
                }
                callback1.onCallBack(false);
            }
        });
    }

    /**
     * On success, payCheckLimit and payRealName are reset to true and only the addiction config
     * can block. If the JSON or the "wallow_cfg" object fails to parse, the addiction flag turns
     * false and payment is blocked.
     */
    public void doPayCheckResult(Activity activity, PayInfo info, ResultInfo result, boolean isLandS) {

        // result.data holds the JSON text, but the log line prints the ResultInfo object itself.
        String decryptResult = result.data;
        FLoggerUtil.d("decryptResult:" + result);
        isLandscape = isLandS;
        try {
            JSONObject jsonObject = new JSONObject(decryptResult);
            payCheckLimit = true;
            payRealName = true;
            payAddictionConfig = doPayAddictionConfig(activity, jsonObject, info);
        } catch (JSONException e) {
            payAddictionConfig = false;
            e.printStackTrace();
        }
    }


    /**
     * getJSONObject throws when "wallow_cfg" is absent, and the caller turns that exception into a
     * blocked payment. A block happens only when "status" exists and is nonzero and "type" is 3,
     * 4, 5 or 6; each of these shows the server's msg first. Any other combination allows payment,
     * for example status 0 with type 5, or a missing status.
     */
    private boolean doPayAddictionConfig(Activity activity, JSONObject response, PayInfo info) throws JSONException {
        JSONObject jsonObject = response.getJSONObject("wallow_cfg");
        if (jsonObject.has("status") && jsonObject.optInt("status") != 0) {
            int type = jsonObject.optInt("type");
            if (type == 3) {
                ToastUtil.getToastUtil().showToast(jsonObject.optString("msg"));
                return false;
            } else if (type == 4) {
                ToastUtil.getToastUtil().showToast(jsonObject.optString("msg"));
                return false;
            } else if (type == 5) {
                ToastUtil.getToastUtil().showToast(jsonObject.optString("msg"));
                return false;
            } else if (type == 6) {
                ToastUtil.getToastUtil().showToast(jsonObject.optString("msg"));
                return false;
            }
        }
        return true;
    }


    /**
     * One dialog shared by both charge-check methods; each call dismisses and drops the previous
     * dialog first, so at most one is showing at a time.
     */
    BaseHintDialog baseHintDialog = null;

    /**
     * 充值前的实名判断提示
     */
    public void showChargeCheckRealName(Activity context, int type, View.OnClickListener listener1, View.OnClickListener listener2) {
        if (baseHintDialog != null) {
            baseHintDialog.dismiss();
            baseHintDialog = null;
        }
        // Type 1 shows a single action that opens the account screen; type 2 shows two bottom
        // buttons wired to the caller's listeners. Any other type only closes the previous dialog.
        if (type == 1) {
            baseHintDialog = new BaseHintDialog(context);
            baseHintDialog.setTitle("请完善您的个人信息");
            baseHintDialog.setContent("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
            baseHintDialog.setAction("填写我的实名信息");
            baseHintDialog.setActionClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at click time, so this dismisses whichever dialog is
                    // current then.
                    if (baseHintDialog != null) {
                        baseHintDialog.dismiss();
                    }
                    AccountActivity.startAccountActivity(context, 3, 1, null);
                }
            });
            baseHintDialog.show();
        }
        if (type == 2) {
            baseHintDialog = new BaseHintDialog(context);
            baseHintDialog.setTitle("请完善您的个人信息");
            baseHintDialog.setContent("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
            baseHintDialog.showBottomAction();
            baseHintDialog.setAction("返回游戏", "填写信息");
            baseHintDialog.setBottomActionClick(listener1, listener2);
            baseHintDialog.show();
        }

    }

    /**
     * 充值前的额度判断提示
     */
    public void showChargeCheck(Activity context, int type, int status, View.OnClickListener listener1, View.OnClickListener listener2) {
        if (baseHintDialog != null) {
            baseHintDialog.dismiss();
            baseHintDialog = null;
        }
        //status 0未设置额度限额，1超过额度限制
        if (type == 1) {//设置充值限额
            baseHintDialog = new BaseHintDialog(context);
            // Status 0 means no limit is set yet; any other value is treated as over the limit.
            // Only the over-limit branch clears payCheckLimit, and doPayCheckResult sets it back
            // to true on its next successful parse.
            if (status == 0) {
                baseHintDialog.setTitle("请设置每日充值限额");
                baseHintDialog.setContent("根据国家政策要求,游戏账号充值前需对每日充值额度进行限定");
                baseHintDialog.setAction("前往设置限额");
            } else {
                payCheckLimit = false;
                baseHintDialog.setTitle("超过充值限额");
                baseHintDialog.setContent("您的充值总金额已超过您设置的充值限制，建议前往设置中心进行限额修改");
                baseHintDialog.setAction("调整充值限额");
                baseHintDialog.showCloseImage();
            }
            baseHintDialog.setActionClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baseHintDialog != null) {
                        baseHintDialog.dismiss();
                    }
                    AccountActivity.startAccountActivity(context, 3, isLandscape);
                }
            });
            baseHintDialog.show();
        } else if (type == 2) {
            // In type 2, status 0 lets the player choose between continuing and going to settings
            // through the caller's two listeners. The over-limit case reuses the single-action
            // layout of type 1.
            baseHintDialog = new BaseHintDialog(context);
            if (status == 0) {
                baseHintDialog.setTitle("请设置每日充值限额");
                baseHintDialog.setContent("根据国家政策要求,游戏账号充值前需对每日充值额度进行限定");
                baseHintDialog.setAction("继续充值", "前往设置");
                baseHintDialog.setBottomActionClick(listener1, listener2);
                baseHintDialog.showBottomAction();
            } else {
                payCheckLimit = false;
                baseHintDialog.setTitle("超过充值限额");
                baseHintDialog.setContent("您的充值总金额已超过您设置的充值限制，建议前往设置中心进行限额修改");
                baseHintDialog.setAction("调整限额设置");
                baseHintDialog.showCloseImage();
                baseHintDialog.setActionClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (baseHintDialog != null) {
                            baseHintDialog.dismiss();
                        }
                        AccountActivity.startAccountActivity(context, 3, isLandscape);
                    }
                });
            }
            baseHintDialog.show();
        }
    }

    public boolean isRealName() {
        // True only when a session exists and realNameStatus equals exactly 1.
        return GowanService.mSession != null && GowanService.mSession.realNameStatus == 1;
    }

    public int getUserAge() {
        // Returns 0 when no session exists, so a caller cannot tell a missing session apart from
        // an age of 0.
        if (GowanService.mSession != null) {
            return GowanService.mSession.age;
        }
        return 0;
    }

    public void applicationOnCreate(Application application) {
        this.mApplication = application;
    }

    public void setCommonGowanSdkCallBack(CommonGowanCallBack callBack) {
        impl.setCommonGowanSdkCallBack(callBack);
    }


    public void showPersonView(Activity mActivity) {
        // Both the login flag and the session must be present; otherwise only a "please log in
        // first" toast is shown.
        if (GowanService.isLogin && GowanService.mSession != null) {
            AccountActivity.startAccountActivity(mActivity, 3, mInfo.isLandS());
        } else {
            ToastUtil.getToastUtil().showToast("请先登录");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        impl.onActivityResult(requestCode, resultCode, data);
    }

    public void initPluginInApplication(Context context) {

    }
}
