/*
 * Builds the phone registration screen from the gowan_register_phone layout and tags each
 * clickable view with a number for the caller's single listener. The caller calls waitCode to
 * request a code for the entered number and phoneRegister to submit the phone and code. Each
 * request shows a progress dialog that its callback closes before passing the result to inherited
 * handlers.
 */
package com.welvotia.platform.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;

public class PhoneRegisterView extends BaseStackView {

    private EditText phoneNumber;
    private EditText code;
    private CheckBox acceptAgreement;
    private TextView getCode;
    /**
     * Kept so the registration callback can pass it on once the request finishes.
     */
    private View.OnClickListener listener;

    public PhoneRegisterView(Activity context, View.OnClickListener listener) {
        super(context, "gowan_register_phone");
        this.listener = listener;
        initView(context, listener);
    }

    private void initView(Activity context, View.OnClickListener listener) {
        phoneNumber = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_phone_number"));
        code = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_phone_code"));
        acceptAgreement = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_acceptAgreement"));
        TextView phoneLogin = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_phone_login"));
        TextView phoneRegisterDetail = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_phone_help"));
        TextView agreement = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_phone_agreement"));
        TextView secretV = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_phone_secret"));
        getCode = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_phone_get_code"));
        Button register = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_phone_register"));
        // Tag 2 matches the login control in the real-name register view, and tags 9, 91 and 12
        // match the login view. The register button gets 14.
        phoneLogin.setTag(2);
        phoneLogin.setOnClickListener(listener);
        phoneRegisterDetail.setTag(7);
        phoneRegisterDetail.setOnClickListener(listener);
        agreement.setTag(9);
        agreement.setOnClickListener(listener);
        secretV.setTag(91);
        secretV.setOnClickListener(listener);
        getCode.setTag(12);
        getCode.setOnClickListener(listener);
        register.setTag(14);
        register.setOnClickListener(listener);
    }

    /**
     * Only the phone number is checked before the request, with 2 as the second argument. The
     * agreement box is not consulted here.
     */
    public void waitCode(final Activity context) {
        if (!phoneValidation(context, phoneNumber.getText().toString())) {
            return;
        }
        final Dialog dialog = DialogHelper.showProgress(context, "", false);
        ApiClientAccount.getInstance(context).sendCode(phoneNumber.getText().toString(), 2, new ApiClient.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                dialog.dismiss();
                // 根据控制码处理响应
                dealSendCode(context, resultInfo, getCode);
            }
        });
    }

    /**
     * Phone and code are validated before the agreement. Either failure returns before any dialog
     * or request.
     */
    public void phoneRegister(final Activity context) {
        if (!phoneAndCodeValidation(context, phoneNumber.getText().toString(), code.getText().toString())) {
            return;
        }
        if (!acceptAgreementValidation(context, acceptAgreement)) {
            return;
        }
        final Dialog dialog = DialogHelper.showProgress(context, "账号注册中", false);
        // Both timeouts are logged, but only timeout goes into the request.
        FLoggerUtil.d("timeout:" + timeout + " timeout_new:" + timeout2);
        // This register call takes phone, code, sign and timeout, unlike the username and password
        // call in PhoneLoginView. The result is handled with type 3.
        ApiClient.getInstance(context).register(phoneNumber.getText().toString(), code.getText().toString(),
                sign, timeout, new ApiClient.ResultInfoCallBack() {
                    @Override
                    public void onFinish(ResultInfo resultInfo) {
                        dialog.dismiss();
                        // 根据控制码处理响应
                        dealLoginOrRegisterResult(3, context, resultInfo, listener);
                    }
                });
    }

}
