/*
 * Shows a one-tap login screen for an account cached on the device, with a drop-down for choosing
 * among cached accounts and a link to phone login. The name first shown comes from the session.
 * Picking an account from the list writes its name, token, user id and login time into
 * GowanService.mSession. The login button sends exactly those session fields to the auto-login
 * API, so the last pick decides which account logs in. Successful replies go to
 * dealLoginOrRegisterResult, and decryptResponseResult is overridden to unpack the encrypted data
 * field.
 */
package com.welvotia.platform.ui.stackview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvotia.platform.GowanService;
import com.welvotia.platform.adapter.SelectItemAdapter;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.platform.util.UserFileUtil;
import com.welvotia.utils.encode.EncoderUtil;
import com.welvotia.utils.encode.EncryptionUtil;
import com.welvotia.utils.expand.AllCapTransformationMethod;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;
import com.welvotia.utils.ui.ToastUtil;
import com.welvotia.utils.verify.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenLoginView extends BaseStackView {

    private TextView userName;
    private TextView phoneLogin;
    private ImageView pullImage;

    private CheckBox acceptAgreement;

    private HideReturnsTransformationMethod method_show;

    private ImageView isShowpwdImage;
    private PopupWindow selectPopupWindow;
    private boolean flag = false;
    private View.OnClickListener listener;

    private Activity mActivity;
    private RelativeLayout userNameLayout;
    private RelativeLayout privacyLayout;
    private String pasteData;

    public TokenLoginView(final Activity context, final View.OnClickListener listener) {
        super(context, "jihui_login_token");
        this.listener = listener;
        this.mActivity = context;
        initView(context, listener);
    }

    private void initView(final Activity context, final View.OnClickListener listener) {
        userName = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_username"));
        userName.setTransformationMethod(new AllCapTransformationMethod());
        userNameLayout = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_username_layout"));
        privacyLayout = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_privacy_layout"));
        // Without a session, the name field keeps whatever text the layout gives it.
        if (GowanService.mSession != null) {
            String phone = GowanService.mSession.phone;
            if (TextUtils.isEmpty(phone)) {
                userName.setText(GowanService.mSession.userName);
            } else {
                // An 11-character phone keeps its first 3 and last 4 characters around four
                // asterisks, so 13812345678 shows as name(138****5678). A phone of any other
                // length is not shown.
                if (phone != null && phone.length() == 11) {
                    String phoneStart = phone.substring(0, 3);
                    String phoneEnd = phone.substring(7);
                    phone = phoneStart + "****" + phoneEnd;
                    userName.setText(GowanService.mSession.userName + "(" + phone + ")");
                } else {
                    userName.setText(GowanService.mSession.userName);
                }
            }
        }

        phoneLogin = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_phone_login"));
        Button login = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_login"));
        pullImage = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_select"));
        acceptAgreement = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_acceptAgreement"));
        // Tag 2 routes the phone-login click to the shared listener. The delete handler below also
        // fires this click programmatically.
        phoneLogin.setTag(2);
        phoneLogin.setOnClickListener(listener);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountLogin(mActivity);
            }
        });

        pullImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAccount(mActivity);
            }
        });

        initPopuWindow(context);
    }

    private void initPopuWindow(final Activity context) {
        // Read once when the view is built. The same list object backs both the adapter and the
        // item-click lookup, so list positions index straight into it.
        final ArrayList<UserInfoInCache> dealUsers = UserFileUtil.getInstance(context).getUsers();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View popupWindowView = layoutInflater.inflate(ResUtils.getResId(context, "layout", "gowan_login_select"), null);

        ListView listView = popupWindowView.findViewById(ResUtils.getResId(context, "id", "gowan_login_select_list_view"));
        TextView tipView = popupWindowView.findViewById(ResUtils.getResId(context, "id", "login_select_list_view_tip"));

        SelectItemAdapter adapter = new SelectItemAdapter(context, dealUsers, new SelectItemAdapter.OnDeleteCurrentAccountListener() {

            @Override
            public void onClick(String userName) {
                // This is a substring test because the field may show the name with a masked phone
                // suffix. When the deleted account is the one shown, the session reloads a cached
                // user. If that leaves no user name, the popup closes and the phone-login click
                // fires instead.
                if (TokenLoginView.this.userName.getText().toString().contains(userName)) {
                    GowanService.autoLoadUser(context);
                    if (!TextUtils.isEmpty(GowanService.mSession.userName)) {
                        TokenLoginView.this.userName.setText(GowanService.mSession.userName);
                    } else {
                        selectPopupWindow.dismiss();
                        phoneLogin.performClick();
                    }
                }
            }
        });
        listView.setAdapter(adapter);
        int count = listView.getCount();
        // The tip shows only when the list has exactly four rows. Any other count, including zero,
        // hides it.
        if (count == 4) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the chosen account into the session fields that apiLogin sends. parseLong
                // throws NumberFormatException if the cached user id is not a plain long.
                UserInfoInCache userInfo = dealUsers.get(position);

                String userName = userInfo.getUserName();
                GowanService.mSession.userName = userName;
                if (TextUtils.isEmpty(userInfo.getPhone())) {
                    TokenLoginView.this.userName.setText(userName);
                } else {
                    String phone = userInfo.getPhone();
                    if (phone != null && phone.length() == 11) {
                        String phoneStart = phone.substring(0, 3);
                        String phoneEnd = phone.substring(7);
                        phone = phoneStart + "****" + phoneEnd;
                        TokenLoginView.this.userName.setText(userName + "(" + phone + ")");
                    } else {
                        TokenLoginView.this.userName.setText(userName);
                    }
                }

                GowanService.mSession.stoken = userInfo.getStoken();
                GowanService.mSession.sessionId = Long.parseLong(userInfo.getUserId());
                GowanService.mSession.timestamp = userInfo.getLoginTimeStr();

                selectPopupWindow.dismiss();
            }
        });

        // The true focusable flag lets the popup take focus, so an outside tap dismisses it. The
        // dismiss listener then resets the arrow, which covers dismissals that selectAccount did
        // not make.
        selectPopupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        selectPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResUtils.getResId(context, "drawable", "gowan_login_select_bg")));
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                pullImage.setImageResource(ResUtils.getResId(context, "drawable", "gowan_login_register_arrow_down"));
            }
        });
    }

    /**
     * Toggles the popup below the user-name row and flips the arrow icon to match. Does nothing if
     * the popup was never built.
     */
    public void selectAccount(Context context) {

        if (selectPopupWindow != null) {
            if (selectPopupWindow.isShowing()) {
                pullImage.setImageResource(ResUtils.getResId(context, "drawable", "gowan_login_register_arrow_down"));
                selectPopupWindow.dismiss();
            } else {
                pullImage.setImageResource(ResUtils.getResId(context, "drawable", "gowan_login_register_arrow_up"));
                selectPopupWindow.showAsDropDown(userNameLayout);
            }
        }
    }

    public void accountLogin(Activity context) {
        // Stops before any request when the base-class agreement check fails on the checkbox.
        if (!acceptAgreementValidation(context, acceptAgreement)) {
            return;
        }

        apiLogin(context);
    }

    private void apiLogin(final Activity context) {
        // Sends the session's stoken, sessionId and timestamp as they stand, set either at
        // construction or by the last list pick. Code 0 hands the result to
        // dealLoginOrRegisterResult with 0 as its first argument; any other code shows the server
        // message.
        ApiClient.getInstance(context).phoneAutoLogin(GowanService.mSession.stoken, GowanService.mSession.sessionId + "",
                GowanService.mSession.timestamp + "", new ApiClient.ResultInfoCallBack() {

                    @Override
                    public void onFinish(ResultInfo result) {
                        if (result.code == 0) {
                            dealLoginOrRegisterResult(0, context, result, listener);
                        } else {
                            ToastUtil.getToastUtil().showToast(result.msg);
                        }
                    }
                });
    }

    @Override
    public String decryptResponseResult(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        JSONObject data = jsonObject.getJSONObject("data");
        String encrypted = data.getString("d");
        String ts = data.getString("ts");

        String key = EncoderUtil.encodeByMD5(ts);
        key += key;
        String decryptResult = EncryptionUtil.decrypt(encrypted, StringUtils.getEvenStr(key));
        FLoggerUtil.d("decrypt result: " + decryptResult);

        return decryptResult;
    }
}
