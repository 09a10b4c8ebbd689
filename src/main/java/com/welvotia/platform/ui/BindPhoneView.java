/*
 * Shows one screen that binds a phone number to the logged-in account, or unbinds the number
 * already held in GowanService.mSession.phone. The mode is chosen from whether that phone string
 * is empty. The user first requests an SMS code through sendBindPhone and sendSMS, which keep the
 * returned signature in codeSign. Pressing the main button then sends the number, the code and
 * codeSign to bindPhone or unbindPhone. dealApiResult closes the progress dialog, updates the
 * session phone, shows a result dialog and redraws the screen in the opposite mode, while
 * isSendCode and a 60-second CountDownTimer keep code requests from overlapping.
 */
package com.welvotia.platform.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotia.platform.AccountActivity;
import com.welvotia.platform.GowanService;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.ui.dialog.BaseHintDialog;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.platform.util.UserFileUtil;
import com.welvotia.platform.util.Utils;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定、解绑手机号
 */
public class BindPhoneView extends BaseAccountView implements View.OnClickListener {

    private EditText etPhoneNumber;
    private EditText etCode;
    /**
     * There are two code buttons so that each mode shows its own; initBindView and initUnBindView
     * make exactly one of them VISIBLE.
     */
    private Button btnGetCode;
    private Button btnGetCodeUnbind;
    private Button bindView;

    private TextView hintView;
    /**
     * Signature taken from the last successful sendCode response and passed with the code to
     * bindPhone or unbindPhone; it is null until a code has been sent.
     */
    private String codeSign;

    /**
     * True in bind mode and false in unbind mode; it decides which API onClick calls and which
     * error dialog dealApiResult shows.
     */
    private boolean isBindPhone;
    /**
     * Set while an SMS request is in flight so that repeated taps on a code button return early;
     * the sendCode callback clears it in its finally block.
     */
    private boolean isSendCode;
    /**
     * Set when a bind or unbind request starts; dealApiResult clears it after handling a non-null
     * result.
     */
    private boolean isSendBindPhoneing;
    private boolean isRefreshBindView;

    /**
     * Holds the most recent timer so that its own onFinish can cancel it; each successful send
     * replaces the reference with a new timer.
     */
    private CountDownTimer countDownTimer;
    private AccountActivity accountActivity;

    Dialog loadDialog;
    /**
     * Copied from the input in onClick so that dealApiResult can write it into the session after a
     * successful bind.
     */
    String phoneNumber;
    String code;
    BaseHintDialog hintDialog;

    int color = 0;

    /**
     * Applies UI updates on the thread whose Looper created the handler. what 1 or 3 sets the bind
     * or unbind code button to a seconds count, or to the retry label when obj is -1. what 2 shows
     * obj as a toast. what 4 restores the initial label on btnGetCode when obj is 1, otherwise on
     * btnGetCodeUnbind.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1 || msg.what == 3) {
                int time = (Integer) msg.obj;
                if (time == -1) {
                    if (msg.what == 1) {
                        btnGetCode.setText("重新获取");
                    } else {
                        btnGetCodeUnbind.setText("重新获取");
                    }
                } else {
                    if (msg.what == 1) {
                        btnGetCode.setText(time + "秒");
                    } else {
                        btnGetCodeUnbind.setText(time + "秒");
                    }
                }
            } else if (msg.what == 2) {
                String msginfo = (String) msg.obj;
                ToastUtil.getToastUtil().showToast(msginfo);
            }else if(msg.what ==4){
                int type = (int)msg.obj;
                if(type == 1){
                    btnGetCode.setText("获取验证码");
                }else{
                    btnGetCodeUnbind.setText("获取验证码");
                }

            }
        }
    };

    /**
     * Only this constructor sets accountActivity, so the title changes and popViewFromStack calls
     * run only for views built this way.
     */
    public BindPhoneView(Context context, AccountActivity accountActivity) {
        super(context);
        this.accountActivity = accountActivity;
        init(context);
    }

    public BindPhoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BindPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Looks up the layout and widgets by resource name at runtime through getIdentifier, wires all
     * three buttons to onClick, then draws the mode that matches the current session.
     */
    private void init(Context context) {
        LayoutInflater.from(getContext()).inflate(getResources().getIdentifier("gowan_bound_phone", "layout", getContext().getPackageName()), this);
        bindView = (Button) findViewById(getResources().getIdentifier("gowan_btn_bind", "id", getContext().getPackageName()));
        btnGetCode = (Button) findViewById(getResources().getIdentifier("gowan_get_code", "id", getContext().getPackageName()));
        btnGetCodeUnbind = (Button) findViewById(getResources().getIdentifier("gowan_get_code_unbind", "id", getContext().getPackageName()));
        etPhoneNumber = (EditText) findViewById(getResources().getIdentifier("gowan_phone_number", "id", getContext().getPackageName()));
        etCode = (EditText) findViewById(getResources().getIdentifier("gowan_et_code", "id", getContext().getPackageName()));
        hintView = (TextView) findViewById(getResources().getIdentifier("gowan_hint", "id", getContext().getPackageName()));
        bindView.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        btnGetCodeUnbind.setOnClickListener(this);
        refreshBindStatus();
    }

    /**
     * 刷新绑定或已解绑界面
     */
    public void refreshBindStatus() {
        // A null or empty session phone means nothing is bound yet, so the bind form is shown;
        // otherwise the unbind form is shown with the stored number.
        if (TextUtils.isEmpty(GowanService.mSession.phone)) {
            refreshBindView(true);
        } else {
            refreshBindView(false);
        }
    }

    private void refreshBindView(boolean isBind) {
        if (isBind) {
            initBindView();
        } else {
            initUnBindView();
        }
    }

    /**
     * Resets the form for entering a new number: both inputs are cleared, the number field is
     * editable and only btnGetCode is shown. Clearing isSendCode lets a code be requested right
     * away.
     */
    private void initBindView() {
        isSendCode = false;
        isBindPhone = true;
        hintView.setText("绑定手机可提升账户安全等级\n请按提示输入进行验证绑定");
        bindView.setText("绑定手机");
        if (accountActivity != null) {
            accountActivity.setTitle("绑定手机");
        }
        etCode.setText("");
        etPhoneNumber.setText("");
        etPhoneNumber.setEnabled(true);
        btnGetCode.setText("获取验证码");
        btnGetCode.setVisibility(VISIBLE);
        btnGetCodeUnbind.setVisibility(GONE);
    }

    /**
     * Fills in the number from the session and locks the field, because unbinding targets the
     * phone that is already bound; only btnGetCodeUnbind is shown.
     */
    private void initUnBindView() {
        isSendCode = false;
        LoggerUtil.d("初始化解绑视图");
        isBindPhone = false;
        hintView.setText("您的账号已绑定手机\n解除绑定会降低账户的安全等级");
        bindView.setText("解除绑定");
        if (accountActivity != null) {
            accountActivity.setTitle("解绑手机");
        }
        etCode.setText("");
        etPhoneNumber.setText(GowanService.mSession.phone);
        etPhoneNumber.setEnabled(false);
        btnGetCodeUnbind.setText("获取验证码");
        btnGetCode.setVisibility(GONE);
        btnGetCodeUnbind.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: empty number, bad format, then empty code. Each failure shows a
        // toast and returns before any request is made.
        if (v == bindView) {
            phoneNumber = etPhoneNumber.getText().toString();
            code = etCode.getText().toString();
            if (phoneNumber.isEmpty()) {
                ToastUtil.getToastUtil().showToast("手机号码不能为空");
                return;
            } else if (!checkPhoneNumber(phoneNumber)) {
                ToastUtil.getToastUtil().showToast("手机号码不正确");
                return;
            }
            if (TextUtils.isEmpty(code)) {
                ToastUtil.getToastUtil().showToast("验证码不能为空");
                return;
            }
            isSendBindPhoneing = true;
            if (isBindPhone) {
                // The dialog is kept in loadDialog so that dealApiResult can dismiss it when the
                // callback arrives.
                loadDialog = DialogHelper.showProgress(getContext(), "",false);
                loadDialog.show();
                ApiClientAccount.getInstance(getContext()).bindPhone(phoneNumber, code,codeSign, new ApiClient.ResultInfoCallBack() {
                    @Override
                    public void onFinish(ResultInfo resultInfo) {
                        dealApiResult(resultInfo);
                    }
                });
            } else {
                loadDialog = DialogHelper.showProgress(getContext(), "",false);
                loadDialog.show();
                ApiClientAccount.getInstance(getContext()).unbindPhone(phoneNumber, code,codeSign, new ApiClient.ResultInfoCallBack() {
                    @Override
                    public void onFinish(ResultInfo resultInfo) {
                        dealApiResult(resultInfo);
                    }
                });
            }
        } else if (v == btnGetCode) {
            // Flag 1 asks for a bind code and flag 2 for an unbind code; sendSMS maps them to SMS
            // types 3 and 4.
            sendBindPhone(1);
        } else if (v == btnGetCodeUnbind) {
            sendBindPhone(2);
        }
    }

    /**
     * 处理绑定、解绑请求返回数据的方法
     *
     * @param resultInfo 请求结果，可能为null
     */
    private void dealApiResult(ResultInfo resultInfo) {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        try {
            // Hiding the keyboard is wrapped in a try so that a failure here does not stop the
            // result handling below.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(BindPhoneView.this.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null result gets the error dialog for the current mode. A non-zero code only shows the
        // server message as a toast and leaves the form as it is.
        if (resultInfo == null) {
            if (isBindPhone) {
                showBindPhoneErr();
            } else {
                showUnBindPhoneErr();
            }
        } else {
            if (resultInfo.code != 0) {
                ToastUtil.getToastUtil().showToast(resultInfo.msg);
            } else {
                if (isBindPhone) {
                    if (GowanService.mSession != null) {
                        // Writing the new number into the session lets refreshBindStatus and later
                        // screens see the account as bound.
                        GowanService.mSession.phone = phoneNumber;
                    }
                    showBindPhoneOk(new BaseAccountView.HintDialogCallback() {
                        @Override
                        public void dismiss() {
                            if (accountActivity != null) {
                                accountActivity.popViewFromStack();
                            }
                        }

                    });
                } else {
                    // After an unbind, the session phone and the stored user phone are cleared.
                    // Then user_name and password are read from the response data for the result
                    // dialog; optString gives an empty string when a key is absent.
                    GowanService.mSession.phone = "";
                    UserFileUtil.getInstance(accountActivity).deleteUserPhone(accountActivity);
                    try {
                        JSONObject object = new JSONObject(resultInfo.data);
                        showUnBindPhoneOk(object.optString("user_name"), object.optString("password"), new BaseAccountView.HintDialogCallback() {
                            @Override
                            public void dismiss() {
                                if (accountActivity != null) {
                                    accountActivity.popViewFromStack();
                                }
                            }

                        });
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
                // Redraws in the opposite mode: a bind leads to the unbind form and an unbind to
                // the bind form. !isBindPhone is evaluated before refreshBindView changes the
                // flag, so it reflects the mode that just succeeded.
                isRefreshBindView = true;
                refreshBindView(!isBindPhone);
            }
            isSendBindPhoneing = false;
        }
    }


    /**
     * Checks the number first. For unbinding it shows a hint dialog whose first listener sends the
     * SMS and whose second leaves this screen and opens password change; for binding it sends at
     * once.
     */
    private void sendBindPhone(int flag) {
        LoggerUtil.d("点击发送验证码 " + flag);
        if (isSendCode) {
            return;
        }
        final String phoneNumber = etPhoneNumber.getText().toString();
        if (!checkPhoneNumber(phoneNumber)) {
            ToastUtil.getToastUtil().showToast("手机号码不正确");
            return;
        }
        if (flag == 2) {
            hintDialog = showUnBindPhoneHint(GowanService.mSession.userName, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    hintDialog.dismiss();
                    sendSMS(flag, phoneNumber);
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    hintDialog.dismiss();
                    if(accountActivity != null){
                        accountActivity.popViewFromStack();
                        accountActivity.gotoUpdatePWD();
                    }
                }
            });
        } else {
            sendSMS(flag, phoneNumber);
        }
    }

    /**
     * isSendCode is set before the request so that a second tap cannot start a parallel one.
     */
    private void sendSMS(final int flag, String phoneNumber) {
        isSendCode = true;
        loadDialog = DialogHelper.showProgress(getContext(), "",false);
        loadDialog.show();
        // 短信类型：3 绑定手机，4 解绑手机
        int method = 0;
        if (flag == 1) {
            method = 3;
        } else {
            method = 4;
        }
        ApiClientAccount.getInstance(getContext()).sendCode(phoneNumber, method,
                new ApiClient.ResultInfoCallBack() {
                    @Override
                    public void onFinish(ResultInfo resultInfo) {
                        // On success the signature from data is kept in codeSign for the later
                        // bind or unbind call, and the matching button starts its countdown. A
                        // failure message goes through the handler as what 2 to become a toast.
                        // The finally block clears isSendCode whether parsing succeeds or throws a
                        // JSONException.
                        try {
                            if (loadDialog != null) {
                                loadDialog.dismiss();
                            }
                            if (resultInfo.code == 0) {
                                JSONObject object = new JSONObject(resultInfo.data);
                                codeSign = object.getString("signature");
                                ToastUtil.getToastUtil().showToast(resultInfo.msg);
                                if (flag == 1) {
                                    countDownTimer(accountActivity, btnGetCode);
                                } else {
                                    countDownTimer(accountActivity, btnGetCodeUnbind);
                                }
                            } else {
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = resultInfo.msg;
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            isSendCode = false;
                        }
                    }
                });
    }

    /**
     * Rejects null or empty input before passing the string to Utils.phoneValidation.
     */
    private boolean checkPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        if (!Utils.phoneValidation(phoneNumber)) {
            return false;
        }
        return true;
    }

    /**
     * Runs for 60000 ms and ticks every 1000 ms. Each tick disables the button and shows the whole
     * seconds left; for example, 59999 ms left shows 59秒 because integer division truncates.
     * onFinish shows the retry label and makes the button clickable again.
     */
    private void countDownTimer(Activity activity, final Button codeTxt) {
        int time = 60 * 1000;
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (codeTxt != null) {
                    codeTxt.setClickable(false);
                    String text = String.valueOf((millisUntilFinished / 1000)) + "秒";
                    codeTxt.setText(text);
                }
            }

            @Override
            public void onFinish() {
                if (codeTxt != null) {
                    codeTxt.setText("重新获取");
                    codeTxt.setClickable(true);
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        }.start();
    }

}
