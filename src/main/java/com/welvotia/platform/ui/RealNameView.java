/*
 * Real-name verification page in the account activity. It sends the typed name and ID number; on a
 * confirmed result it marks the session verified, updates its age and returns to the previous
 * page. Any other outcome shows the real-name error, and cancel only pops the page.
 */
package com.welvotia.platform.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.welvotia.platform.AccountActivity;
import com.welvotia.platform.GowanService;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;
import com.welvotia.utils.ui.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心的实名认证
 */
public class RealNameView extends BaseAccountView {

    private EditText etName;
    private EditText etIdNumber;

    public RealNameView(Context context, AccountActivity accountActivity, String data) {
        super(context);
        setActivity(accountActivity);
        LayoutInflater.from(context).inflate(ResUtils.getResId(context, "layout", "gowan_real_name_add"), this);
        etName = findViewById(ResUtils.getResId(context, "id", "gowan_real_name_add_name"));
        etIdNumber = findViewById(ResUtils.getResId(context, "id", "gowan_real_name_add_id_number"));
        findViewById(ResUtils.getResId(context, "id", "gowan_real_name_add_commit")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        findViewById(ResUtils.getResId(context, "id", "gowan_real_name_add_cancel")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RealNameView.this.accountActivity.popViewFromStack();
            }
        });
    }

    private void commit() {
        // Both fields are sent as typed, with no local format check before the request.
        ApiClientAccount.getInstance(getContext()).realName(etName.getText().toString(), etIdNumber.getText().toString(), 0,
                new ApiClient.ResultInfoCallBack() {
                    @Override
                    public void onFinish(ResultInfo result) {
                        try {
                            // Success needs both code 0 and real_certify equal to the string "1";
                            // code 0 with any other value still ends in the error.
                            if (result != null && result.code == 0) {
                                // data that is not JSON text throws here; the catch falls through
                                // to showRealNameErr.
                                JSONObject jsonObject = new JSONObject(result.data);
                                if ("1".equals(jsonObject.optString("real_certify"))) {
                                    GowanService.mSession.realNameStatus = 1;
                                    // The fallback keeps the current session age when the response
                                    // has no usable age, so a stored 18 stays 18.
                                    GowanService.mSession.age = jsonObject.optInt("age", GowanService.mSession.age);
                                    ToastUtil.getToastUtil().showToast("实名验证成功");
                                    accountActivity.popViewFromStack();
                                    // This return is the only path that skips showRealNameErr
                                    // below.
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showRealNameErr();
                    }
                });
    }
}
