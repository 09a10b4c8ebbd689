/*
 * Shows a real-name verification form for a name and an ID number, sends both to the account API,
 * and then either completes login, shows a minor-account notice or reports failure, depending on
 * the reply. The view does no navigation itself. The commit, cancel and exit actions reach the
 * shared click listener as integer tags, and the caller decides what each tag does. It reads the
 * login config and login JSON from GowanService.mSession and writes age and realNameStatus back to
 * it. addRealName reads both text fields at the moment it is called.
 */
package com.welvotia.platform.ui.stackview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welvotia.platform.GowanService;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;
import com.welvotia.utils.ui.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameView extends BaseStackView {

    private EditText realName, idNumber;
    private Button cancel;
    private View.OnClickListener listener;
    /**
     * Read by the switch in initView, which runs inside the constructor. As a field with no
     * initializer it is still 0 at that point, which gives cancel tag 29. Assigning it after
     * construction does not retag the button.
     */
    public int loginPage;
    /**
     * Passed unchanged to the realName API call as its type argument.
     */
    public int realNameType;
    public int realNameState;

    public RealNameView(final Activity context, final View.OnClickListener listener) {
        super(context, "gowan_real_name_add");
        this.listener = listener;
        initView(context, listener);
    }

    private void initView(final Activity context, final View.OnClickListener listener) {
        realName = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_real_name_add_name"));
        idNumber = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_real_name_add_id_number"));
        Button commit = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_real_name_add_commit"));
        cancel = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_real_name_add_cancel"));
        // Tag 21 lets the shared listener tell the commit click apart from the other tagged
        // actions this view sends it.
        commit.setTag(21);
        commit.setOnClickListener(listener);

        // 强制实名认证 启用:0/1 关闭:2
        realNameState = GowanService.mSession.loginRealNameCfg;
        // For 0 or 1, the cancel click goes to the shared listener with a tag chosen from
        // loginPage. For 2, it completes login directly with the stored login JSON. Any other
        // value attaches no listener, so cancel does nothing.
        if (realNameState == 1 || realNameState == 0) {
            LoggerUtil.d("强制实名启用-暂不实名前往登录页面");
            // The mapping is loginPage 0 to tag 29, 1 to 2, and 2 to 11. Any other value leaves
            // the button untagged but still wired to the listener.
            switch (loginPage) {
                case 0:
                    cancel.setTag(29);
                    break;
                case 1:
                    cancel.setTag(2);
                    break;
                case 2:
                    cancel.setTag(11);
                    break;
                default:
                    break;
            }
            cancel.setOnClickListener(listener);
        } else if (realNameState == 2){
            LoggerUtil.d("强制实名关闭-暂不实名前往游戏");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyLoginSuccess2(context, GowanService.mSession.loginJson, listener);
                }
            });
        }
    }

    /**
     * Returns without a request when there is no session or the base-class validation rejects the
     * name or ID number. Otherwise it shows a progress dialog and handles every outcome in the
     * callback.
     */
    public void addRealName(final Activity context) {
        if (GowanService.mSession == null) {
            return;
        }
        if (!realNameAndIdNumberValidation(context, realName.getText().toString(), idNumber.getText().toString())) {
            return;
        }

        final Dialog dialog = DialogHelper.showProgress(context, "实名验证中", false);
        ApiClientAccount.getInstance(context).realName(realName.getText().toString(),
                idNumber.getText().toString(),
                realNameType,
                new ApiClient.ResultInfoCallBack() {
                    @Override
                    public void onFinish(ResultInfo result) {
                        try {
                            LoggerUtil.d("real name result-----------------------------------");
                            // Dismissed before any parsing, so the progress dialog closes on every
                            // outcome, including a JSON error.
                            dialog.dismiss();
                            // A nonzero code shows the server message and stops. Only code 0 goes
                            // on to parse data.
                            if (result.code == 0) {
                                JSONObject jsonObject = new JSONObject(result.data);
                                String realCertify = jsonObject.optString("real_certify");
                                String age = jsonObject.optString("age");
                                LoggerUtil.d("real name status: " + realCertify);
                                LoggerUtil.d("real name age: " + age);

                                // 防沉迷状态为2时按年龄弹提示框或进入游戏
                                if (jsonObject.has("wallow")) {
                                    String wallow = jsonObject.getString("wallow");
                                    JSONObject wallowJson = new JSONObject(wallow);
                                    int status = wallowJson.optInt("status");
                                    String msg = wallowJson.optString("msg");
                                    // This branch takes priority over real_certify. When status is
                                    // 2 and age is present, it handles the user and returns
                                    // without setting realNameStatus. For example, data
                                    // {"real_certify":"1","age":16,"wallow":{"status":2}} stores
                                    // age 16 and shows the minor notice, so the success toast is
                                    // never reached. Any other status, or a missing age, falls
                                    // through to the check below.
                                    if (status == 2 && jsonObject.has("age")) {
                                        GowanService.mSession.age = jsonObject.getInt("age");
                                        if (GowanService.mSession.age < 18) {
                                            // Back presses and outside taps cannot dismiss the
                                            // notice, so its one button is the only way out.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                            builder.setTitle("温馨提示")
                                                    .setMessage("您目前为未成年人账号，已被纳入防沉迷系统。根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》、《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，每周五、周六、周日和法定节假日每日20时至21时向未成年人提供1小时网络游戏服务。")
                                                    .setCancelable(false)
                                                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // A throwaway View tagged 26 is clicked so that the
                                                            // exit request reaches the shared listener through
                                                            // the same tag routing as real buttons.
                                                            View view = new View(context);
                                                            view.setTag(26);
                                                            view.setOnClickListener(listener);
                                                            view.performClick();
                                                        }
                                                    })
                                                    .show();
                                        } else {
                                            notifyLoginSuccess2(context, GowanService.mSession.loginJson, listener);
                                        }
                                        return;
                                    }
                                }

                                // On success it marks the session verified and shows a toast. A
                                // present age under 18 then shows the minor notice; any other age,
                                // or a missing age, completes login. For example, age 20 calls
                                // notifyLoginSuccess2, while age 17 shows the notice.
                                if ("1".equals(realCertify)) {
                                    GowanService.mSession.realNameStatus = 1;
                                    LoggerUtil.d("实名验证成功：" + realCertify);
                                    ToastUtil.getToastUtil().showToast("实名验证成功");
                                    if (jsonObject.has("age")) {
                                        LoggerUtil.d("实名验证成功: " + age);
                                        // getInt throws JSONException when age is not numeric,
                                        // which lands in the catch and ends with the failure toast
                                        // below.
                                        GowanService.mSession.age = jsonObject.getInt("age");
                                        if (GowanService.mSession.age < 18) {
                                            LoggerUtil.d("real name age-未成年: " + GowanService.mSession.age);
                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                            builder.setTitle("温馨提示")
                                                    .setMessage("您目前为未成年人账号，已被纳入防沉迷系统。根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》、《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，每周五、周六、周日和法定节假日每日20时至21时向未成年人提供1小时网络游戏服务。")
                                                    .setCancelable(false)
                                                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            View view = new View(context);
                                                            view.setTag(26);
                                                            view.setOnClickListener(listener);
                                                            view.performClick();
                                                        }
                                                    })
                                                    .show();
                                            return;
                                        } else {
                                            notifyLoginSuccess2(context, GowanService.mSession.loginJson, listener);
                                            return;
                                        }
                                    }
                                    notifyLoginSuccess2(context, GowanService.mSession.loginJson, listener);
                                    return;
                                }
                            } else {
                                ToastUtil.getToastUtil().showToast(result.msg);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached when code is 0 but real_certify is not "1" and the wallow branch
                        // did not return, or after a JSONException. The server message is appended
                        // to the failure text.
                        ToastUtil.getToastUtil().showToast("实名验证失败" + ", " + result.msg);
                    }
                });
    }
}
