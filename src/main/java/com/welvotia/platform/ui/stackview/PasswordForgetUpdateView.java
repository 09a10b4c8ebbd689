/*
 * Password-reset screen: the user asks for an SMS code for a phone number, enters the code and a
 * new password, and is then logged in straight away. waitCode sends the code request with type 7
 * and passes the reply to dealSendCode, which stores sign and timeout. updatePwd refuses to run
 * until sign is set, then submits the reset. It logs in with the password the server returns and
 * passes that result to dealLoginOrRegisterResult in mode 0. The other controls only forward their
 * clicks to the listener by tag.
 */
package com.welvotia.platform.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;
import com.welvotia.utils.ui.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordForgetUpdateView extends BaseStackView {

    /**
     * Kept so the login result inside updatePwd can route later steps, such as real-name or the
     * notice, back to the same listener.
     */
    private View.OnClickListener listener;

    private EditText code;
    private EditText phoneNumber;
    private EditText etNewPwd;
    private TextView getCode;


    public PasswordForgetUpdateView(Activity activity, View.OnClickListener listener) {
        super(activity, "gowan_password_forget");
        this.listener = listener;
        // Must run after super, because the field lookups read the contentView inflated there.
        initView(activity, listener);
    }

    private void initView(Context context, View.OnClickListener listener) {
        phoneNumber = (EditText) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_number"));
        code = (EditText) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_code"));
        etNewPwd = (EditText) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_et_newpwd"));
        TextView accountLogin = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_phone_register"));
        ImageView back = (ImageView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_back_accountlogin"));
        TextView phoneHelp = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_help"));
        getCode = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_password_forget_get_code"));
        Button commit = (Button) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_password_update_pwd"));

        // The listener tells these controls apart by their integer tags.
        accountLogin.setTag(11);
        accountLogin.setOnClickListener(listener);
        phoneHelp.setTag(7);
        phoneHelp.setOnClickListener(listener);
        getCode.setTag(12);
        getCode.setOnClickListener(listener);
        commit.setTag(25);
        commit.setOnClickListener(listener);
        back.setTag(2);
        back.setOnClickListener(listener);
    }

    /**
     * 获取验证码
     *
     * @param context
     */
    public void waitCode(final Activity context) {
        // The progress dialog cannot be cancelled and is dismissed in the callback whatever the
        // reply.
        if (phoneValidation(context, phoneNumber.getText().toString())) {

            final Dialog dialog = DialogHelper.showProgress(context, "", false);

            ApiClientAccount.getInstance(context).sendCode(phoneNumber.getText().toString(), 7, new ApiClient.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo rspInfo) {
                    dialog.dismiss();
                    dealSendCode(context, rspInfo, getCode);
                }
            });
        }
    }


    public void updatePwd(final Activity context) {
        // sign is the shared static field, so a signature from any earlier send-code reply also
        // passes this check.
        if (TextUtils.isEmpty(sign)) {
            ToastUtil.getToastUtil().showToast("请先获取验证码");
            return;
        }
        // Only the phone number and code are validated here; the new password is sent as typed.
        if (phoneAndCodeValidation(context, phoneNumber.getText().toString(), code.getText().toString())) {
            final Dialog dialog = DialogHelper.showProgress(context, "更改密码中", false);
            FLoggerUtil.d("timeout:" + timeout + " timeout_new:" + timeout2);
            // sign and timeout from the send-code reply go with the request, so the server can
            // match it to the code it sent.
            ApiClient.getInstance(context).forgetPasswordUpdate(phoneNumber.getText().toString(), etNewPwd.getText().toString(), code.getText().toString(), sign, timeout, new ApiClient.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo rspInfo) {
                    dialog.dismiss();
                    try {
                        if (rspInfo.code != 0) {
                            ToastUtil.getToastUtil().showToast(rspInfo.msg);
                        } else {
                            // optString gives an empty string when password or user_name is
                            // missing, and the login below still runs.
                            final String password = new JSONObject(rspInfo.data).optString("password");
                            final String accountStr = new JSONObject(rspInfo.data).optString("user_name");
                            final Dialog dialog = DialogHelper.showProgress(context, "登录中", false);
                            // Logs in with the phone number as the account and the password from
                            // the reset reply. user_name is passed on as the user name for
                            // saveData.
                            ApiClient.getInstance(context).login(phoneNumber.getText().toString(), password, new ApiClient.ResultInfoCallBack() {
                                @Override
                                public void onFinish(ResultInfo rspInfo) {
                                    dialog.dismiss();
                                    // Mode 0 follows the login branch, so anti-addiction and
                                    // real-name checks apply as for a normal login.
                                    dealLoginOrRegisterResult(0, context, rspInfo, accountStr, password, listener);
                                }
                            });
                        }

                    } catch (JSONException e) {
                        // A malformed reset reply only prints the stack trace. The progress dialog
                        // is already dismissed and no toast is shown.
                        e.printStackTrace();
                    }

                }
            });
        }
    }
}
