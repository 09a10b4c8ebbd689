/*
 * Password-change page in the account activity. It checks the new password's format and, when the
 * session holds a password, that the typed old one matches, then sends the change. Only on result
 * code 0 does it store the new password in the session, sync the session and, once the success
 * hint is dismissed, return to the previous page.
 */
package com.welvotia.platform.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.welvotia.platform.AccountActivity;
import com.welvotia.platform.GowanService;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.util.Utils;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;

/**
 * 用旧密码修改密码
 */
public class PasswordAmendView extends BaseAccountView {

    private EditText etOldPwd;
    private EditText etNewPwd;

    public PasswordAmendView(Context context, AccountActivity accountActivity) {
        super(context);
        setActivity(accountActivity);
        LayoutInflater.from(context).inflate(ResUtils.getResId(context, "layout", "gowan_password_amend"), this);
        etOldPwd = findViewById(ResUtils.getResId(context, "id", "gowan_et_oldpwd"));
        etNewPwd = findViewById(ResUtils.getResId(context, "id", "gowan_et_newpwd"));
        findViewById(ResUtils.getResId(context, "id", "gowan_btn_update_pwd")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePwd();
            }
        });
    }

    private void updatePwd() {
        final String oldPwd = etOldPwd.getText().toString();
        final String newPwd = etNewPwd.getText().toString();
        // The new password is checked first, so an invalid new password reports the length error
        // even when the old one is also wrong.
        if (!Utils.passwordValidation(newPwd)) {
            showPasswordLengthShort();
            return;
        }
        // 会话里有密码时先在本地核对当前密码
        if (!TextUtils.isEmpty(GowanService.mSession.password) && !GowanService.mSession.password.equals(oldPwd)) {
            showPasswordErr();
            return;
        }
        // Both passwords were captured as finals before the request, so edits made while it runs
        // do not change what is stored on success.
        ApiClientAccount.getInstance(getContext()).updatePassword(0, newPwd, oldPwd, "", "", "", new ApiClient.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                // A null result has no server message, so it gets the generic error; a non-zero
                // code shows the server's msg.
                if (resultInfo == null) {
                    showUpdatePwdErr();
                } else if (resultInfo.code != 0) {
                    showUpdatePwdErr(resultInfo.msg);
                } else {
                    // The session is updated before syncSession so the synced copy carries the new
                    // password.
                    GowanService.mSession.password = newPwd;
                    ApiClient.getInstance(getContext()).syncSession(GowanService.mSession);
                    showUpdatePwdOk(new HintDialogCallback() {
                        @Override
                        public void dismiss() {
                            accountActivity.popViewFromStack();
                        }
                    });
                }
            }
        });
    }
}
