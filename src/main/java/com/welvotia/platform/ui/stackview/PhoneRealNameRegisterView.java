/*
 * Builds a phone registration screen that also asks for a real name and an ID number, using the
 * gowan_register_real_name_phone layout. Each clickable view gets a numeric tag and the caller's
 * single listener. The caller calls back into waitCode to request a code for the entered number,
 * and into realNameRegister to submit phone, code, name and ID number. Each request shows a
 * progress dialog that its callback closes before passing the result to an inherited handler.
 */
package com.welvotia.platform.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;

public class PhoneRealNameRegisterView extends BaseStackView {

    private EditText phoneNumber;
    private EditText code;
    private EditText realName;
    private EditText idNumber;
    private CheckBox acceptAgreement;
    private TextView getCode;
    /**
     * Kept for the registration callback, which passes it on after the request finishes.
     */
    private View.OnClickListener listener;

    public PhoneRealNameRegisterView(Activity context, View.OnClickListener listener) {
        super(context, "gowan_register_real_name_phone");
        this.listener = listener;
        initView(context, listener);
    }

    private void initView(Activity context, View.OnClickListener listener) {
        phoneNumber = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_phone_number"));
        code = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_phone_code"));
        realName = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name"));
        idNumber = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_id_number"));
        acceptAgreement = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_acceptAgreement"));
        TextView login = null;
        Button button = null;
        // The same view id is looked up in both orientations. Portrait types it as a TextView and
        // landscape as a Button. Either way it gets tag 2, the tag the phone register view gives
        // its login link.
        int ori = context.getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            login = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_phone_login"));
            login.setTag(2);
            login.setOnClickListener(listener);
        } else {
            button = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_phone_login"));
            button.setTag(2);
            button.setOnClickListener(listener);
        }
        TextView realNameDetail = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_help"));
        TextView agreement = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_agreement"));
        getCode = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_phone_get_code"));
        Button register = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_phone_register"));
        // Tags 7, 9 and 12 match the phone register view. The register button here gets 18, where
        // plain phone registration uses 14.
        realNameDetail.setTag(7);
        realNameDetail.setOnClickListener(listener);
        agreement.setTag(9);
        agreement.setOnClickListener(listener);
        getCode.setTag(12);
        getCode.setOnClickListener(listener);
        register.setTag(18);
        register.setOnClickListener(listener);
    }

    /**
     * Runs three checks in order: phone and code, then real name and ID number, then the
     * agreement. Each failure returns before any request is made. The agreement check is the
     * inherited two-argument version, not the login view's dialog version. The result is handled
     * with type 5.
     */
    public void realNameRegister(final Activity context) {
        if (!phoneAndCodeValidation(context, phoneNumber.getText().toString(), code.getText().toString())) {
            return;
        }
        if (!realNameAndIdNumberValidation(context, realName.getText().toString(), idNumber.getText().toString())) {
            return;
        }
        if (!acceptAgreementValidation(context, acceptAgreement)) {
            return;
        }
        final Dialog dialog = DialogHelper.showProgress(context, "账号注册中", false);
        ApiClient.getInstance(context).registerRealName(phoneNumber.getText().toString(), code.getText().toString(),
                sign, timeout, realName.getText().toString(), idNumber.getText().toString(), new ApiClient.ResultInfoCallBack() {
                    @Override
                    public void onFinish(ResultInfo resultInfo) {
                        dialog.dismiss();
                        // 根据控制码处理响应
                        dealLoginOrRegisterResult(5, context, resultInfo, listener);
                    }
                });
    }

    /**
     * Validates only the phone number, with no agreement check, and requests a code with 2 as the
     * second argument, the same value plain phone registration passes.
     */
    public void waitCode(final Activity context) {
        if (!phoneValidation(context, phoneNumber.getText().toString())) {
            return;
        }
        final Dialog dialog = DialogHelper.showProgress(context, "", false);
        ApiClientAccount.getInstance(context).sendCode(phoneNumber.getText().toString(), 2, new ApiClient.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                // Closed before the result is handled, so the dialog goes away whatever the reply
                // says.
                dialog.dismiss();
                // 根据控制码处理响应
                dealSendCode(context, resultInfo, getCode);
            }
        });
    }

}
