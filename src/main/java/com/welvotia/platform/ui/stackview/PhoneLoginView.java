/*
 * Builds the phone login screen from the gowan_login_phone layout and tags each clickable view
 * with a number, so the one listener supplied by the caller can tell the views apart. The caller
 * then drives the actions back into this view. waitCode requests a code for the entered number,
 * phoneLogin signs in with phone and code, and quickRegister opens a username and password
 * registration dialog. Both phoneLogin and quickRegister go through acceptAgreementValidation,
 * which can hold them back until the user confirms the agreement dialog. Server replies come back
 * in callbacks, which close any progress dialog and pass the result to inherited handlers.
 */
package com.welvotia.platform.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gowan.sdk.R;
import com.welvotia.platform.GowanService;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.ui.dialog.RegisterDialog;
import com.welvotia.platform.ui.dialog.XieyiAgreeDialog;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;
import com.welvotia.utils.ui.ToastUtil;

public class PhoneLoginView extends BaseStackView {

    private EditText phoneNumber;
    private EditText code;
    private CheckBox acceptAgreement;
    private TextView getCode;
    Button phoneLoginBtn;
    /**
     * Kept so the network callbacks, which run after the constructor, can hand the same listener
     * on to dealLoginOrRegisterResult.
     */
    private View.OnClickListener listener;

    public PhoneLoginView(Activity context, View.OnClickListener listener) {
        super(context, "gowan_login_phone");
        this.listener = listener;
        initView(context, listener);
    }

    private void initView(Context context, View.OnClickListener listener) {
        phoneNumber = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_number"));
        // The phone field is prefilled from the current session only when a session exists and its
        // phone is non-empty. Otherwise it keeps whatever the layout gives it.
        if (null != GowanService.mSession && !TextUtils.isEmpty(GowanService.mSession.phone)) {
            phoneNumber.setText(GowanService.mSession.phone);
        }
        code = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_code"));

        acceptAgreement = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_acceptAgreement"));
        TextView phoneRegister = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_phone_register"));
        if (null != GowanService.initResult) {
            GowanService.initResult.getPhoneLoginCfg();
        }
        getCode = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_get_code"));
        phoneLoginBtn = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_game_login"));
        ImageView back = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_back_quicklogin"));
        Button accountLogin = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_account_login"));
        TextView agreement = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_account_agreement"));
        TextView secret = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_account_secret"));
        TextView quickLogin = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_quicklogin"));
        // The register link's tag depends on the init config. A reg UI value of 1 gives tag 16,
        // and any other value, or no init result at all, gives 8. The listener therefore receives
        // a different tag for the same link.
        if (null != GowanService.initResult && GowanService.initResult.getRegUiCfg() == 1) {
            phoneRegister.setTag(16);
        } else {
            phoneRegister.setTag(8);
        }
        phoneRegister.setOnClickListener(listener);
        getCode.setTag(12);
        getCode.setOnClickListener(listener);
        phoneLoginBtn.setTag(13);
        phoneLoginBtn.setOnClickListener(listener);
        // The back button is wired only when a session holds a non-empty stoken. Otherwise it is
        // hidden and gets no listener.
        if (null != GowanService.mSession && !TextUtils.isEmpty(GowanService.mSession.stoken)) {
            back.setTag(29);
            back.setOnClickListener(listener);
        } else {
            back.setVisibility(View.GONE);
        }
        accountLogin.setTag(11);
        accountLogin.setOnClickListener(listener);
        // Tags 9, 91 and 12 are the same numbers that the phone register view gives its agreement,
        // privacy and get-code views.
        agreement.setTag(9);
        agreement.setOnClickListener(listener);
        secret.setTag(91);
        secret.setOnClickListener(listener);
        quickLogin.setTag(28);
        quickLogin.setOnClickListener(listener);
    }

    /**
     * If the agreement box is unticked, this only shows a toast and stops, without the confirm
     * dialog that phoneLogin gets. Otherwise it validates the number, shows a progress dialog and
     * requests a code with 1 as the second argument, where both register views pass 2.
     */
    public void waitCode(final Activity context) {
        if (!acceptAgreement.isChecked()) {
            ToastUtil.getToastUtil().showToast("需勾选<游戏网络服务协议><隐私政策>");
            return;
        }
        if (phoneValidation(context, phoneNumber.getText().toString())) {
            final Dialog dialog = DialogHelper.showProgress(context, "", false);
            ApiClientAccount.getInstance(context).sendCode(phoneNumber.getText().toString(), 1, new ApiClient.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo resultInfo) {
                    // The progress dialog is closed first so it never outlives the request. The
                    // get-code view is passed along with the result.
                    dialog.dismiss();
                    // 根据控制码处理响应
                    dealSendCode(context, resultInfo,getCode);
                }
            });
        }
    }

    /**
     * Returns true at once when the box is ticked. Otherwise it shows the agreement dialog and
     * returns false so the caller stops there. Confirming ticks the box and reruns the caller:
     * quickRegister for type 1 and phoneLogin for any other type, and the rerun now passes this
     * check. Only a confirm reruns anything.
     */
    protected boolean acceptAgreementValidation(final Activity context, CheckBox acceptAgreement, final int type) {
        if (!acceptAgreement.isChecked()) {
            XieyiAgreeDialog xieyiAgreeDialog = new XieyiAgreeDialog(context, false, true);
            xieyiAgreeDialog.show();
            xieyiAgreeDialog.setOnConfirmListener(new XieyiAgreeDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    // Sets the field rather than the parameter. Both callers pass this field, so
                    // they are the same checkbox.
                    PhoneLoginView.this.acceptAgreement.setChecked(true);
                    if (type == 1) {
                        quickRegister(context);
                    } else {
                        phoneLogin(context);
                    }
                }
            });
            return false;
        }
        return true;
    }

    /**
     * 格式化内容
     *
     * @param msg   文本内容
     * @param start 着色起始位置
     * @param end   着色长度
     */
    public static SpannableString formatMessage(Context context, String msg, int start, int end) {
        // For an empty message, or a start at or past the end (for example start 10 on a
        // 10-character text), the text comes back with no span.
        if (TextUtils.isEmpty(msg) || start >= msg.length()) {
            return new SpannableString(msg);
        }
        SpannableString spanColorText = new SpannableString(msg);
        // end arrives as a length and becomes an exclusive end index. For example, msg length 10,
        // start 2, end 3 gives the span [2, 5); a longer span stops at the end of the text.
        if (start + end > msg.length()) {
            end = msg.length();
        } else {
            end = start + end;
        }
        spanColorText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.colorPrimaryDark));
                ds.clearShadowLayer();// 去除阴影
            }

            // Left empty, so tapping the coloured part does nothing. The span serves only to style
            // the text.
            @Override
            public void onClick(View widget) {
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanColorText;
    }

    /**
     * Phone and code are checked before the agreement. A rerun from the agreement dialog therefore
     * validates the fields again.
     */
    public void phoneLogin(final Activity context) {
        if (!phoneAndCodeValidation(context, phoneNumber.getText().toString(), code.getText().toString())) {
            return;
        }
        if (!acceptAgreementValidation(context, acceptAgreement, 0)) {
            return;
        }
        final Dialog dialog = DialogHelper.showProgress(context, "账号登录中", false);
        // Both timeouts are logged, but only timeout is sent with the login request.
        FLoggerUtil.d("timeout:" + timeout + " timeout_new:" + timeout2);
        // Sends the phone, the code and the inherited sign and timeout. The reply is handled with
        // type 2, where phone registration uses 3 and real-name registration uses 5.
        ApiClient.getInstance(context).login(phoneNumber.getText().toString(), code.getText().toString(),
                sign, timeout, new ApiClient.ResultInfoCallBack() {
                    @Override
                    public void onFinish(ResultInfo resultInfo) {
                        dialog.dismiss();
                        // 根据控制码处理响应
                        dealLoginOrRegisterResult(2, context, resultInfo, listener);
                    }
                });
    }

    /**
     * Uses none of the phone fields. Username and password come from a RegisterDialog opened with
     * empty initial values, and no progress dialog is shown while the request runs.
     */
    public void quickRegister(final Activity context) {
        if (!acceptAgreementValidation(context, acceptAgreement, 1)) {
            return;
        }
        RegisterDialog registerDialog = new RegisterDialog(context, false, true,"","");
        registerDialog.show();
        registerDialog.setOnConfirmListener(new RegisterDialog.TipsActionListener() {
            @Override
            public void onConfirm(final String username, final String password) {
                // This register call takes a username and password, unlike the phone and code
                // overload that PhoneRegisterView uses.
                ApiClient.getInstance(context).register(username, password, new ApiClient.ResultInfoCallBack() {
                    @Override
                    public void onFinish(ResultInfo resultInfo) {
                        // Only a code of 0 is passed on; any other result shows the server's message.
                        if (resultInfo.code==0) {
                            // 根据控制码处理响应
                            dealLoginOrRegisterResult(1, context, resultInfo, username, password, listener);
                        } else {
                            // The toast shows the message the server returned, and the dialog flow
                            // ends there.
                            ToastUtil.getToastUtil().showToast(resultInfo.msg);
                        }
                    }
                });
            }
        });
    }
}
