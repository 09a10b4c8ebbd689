/*
 * Keeps the SDK's session state in shared static fields and handles the init response. getInitData
 * parses the server result into initResult, rebuilds mSession from the stored user, reports
 * success to the caller, and only then shows any init notice. autoLoadUser prefers the user saved
 * in shared preferences. If none is saved, it promotes the first user from the user file into
 * preferences. showInitNotice chooses an image by screen orientation. If that image exists, it
 * shows an image dialog; otherwise it shows a text dialog whose confirm button can open the notice
 * link.
 */
package com.welvotia.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import com.welvotia.platform.api.CommonGowanCallBack;
import com.welvotia.platform.api.InitCallBack;
import com.welvotia.platform.api.LoginCallBack;
import com.welvotia.platform.entry.InitNotice;
import com.welvotia.platform.entry.InitResult;
import com.welvotia.platform.entry.RoleData;
import com.welvotia.platform.entry.Session;
import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.platform.ui.dialog.TipsDialog;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.platform.util.UserFileUtil;
import com.welvotia.platform.util.UserSharedPreUtil;
import com.welvotia.utils.httpdns.ResultInfo;

import java.util.ArrayList;

public class GowanService {

    /**
     * Null until getInitData runs; replaced on each init response.
     */
    public static InitResult initResult;
    public static Session mSession;
    public static RoleData roleData;
    public static boolean isLogin = false;
    public static boolean isInit = false;

    public static LoginCallBack loginCallBack;
    public static CommonGowanCallBack commonCallBack;

    /**
     * Always replaces mSession with a new Session. autoLogin is 1 only when preferences already
     * held a user name. When they did not, it is 0, even if a user was taken from the file.
     */
    public static void autoLoadUser(Context context) {
        UserInfoInCache userInfo = UserSharedPreUtil.getUserInfo(context);
        mSession = new Session();
        if (TextUtils.isEmpty(userInfo.getUserName())) {
            ArrayList<UserInfoInCache> userList = UserFileUtil.getInstance(context).getUsers();
            if (userList != null && userList.size() > 0) {
                // Copies the file's first user into preferences and reads it back, so the session
                // fields below come from that user.
                UserSharedPreUtil.setUserInfo(context, userList.get(0));
                userInfo = UserSharedPreUtil.getUserInfo(context);
            }
            mSession.autoLogin = 0;
        } else {
            mSession.autoLogin = 1;
        }
        mSession.userName = userInfo.getUserName();
        mSession.password = userInfo.getUserPassword();
        mSession.phone = userInfo.getPhone();
        mSession.stoken = userInfo.getStoken();
        if (!TextUtils.isEmpty(userInfo.getUserId())) {
            // The empty check covers only null or empty ids; a non-numeric id makes Long.parseLong
            // throw NumberFormatException.
            mSession.sessionId = Long.parseLong(userInfo.getUserId());
        }
        mSession.timestamp = userInfo.getLoginTimeStr();
    }

    /**
     * 初始化回调
     * @param isInit
     * @param activity
     */
    protected static void getInitData(boolean isInit, final Activity activity, String appId, String info, ResultInfo resultInfo, InitCallBack initCallBack) {
        // The order matters: the result is parsed and the user loaded before the caller hears
        // success, and the notice is shown last.
        initResult = InitResult.parseJson(resultInfo);
        autoLoadUser(activity);
        initCallBack.callback(0, "初始化成功");
        // getInitNotice may return null; showInitNotice then returns at once.
        showInitNotice(activity, initResult.getInitNotice());
    }

    private static void showInitNotice(final Activity context, final InitNotice initNotice) {
        if (initNotice == null) {
            return;
        }
        String image = "";
        // Portrait uses the portrait image; any other orientation uses the landscape image.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            image = initNotice.getImage();
        } else {
            image = initNotice.getLandImage();
        }
        // A non-empty image shows the image dialog with the link and title, and the text dialog
        // below is skipped.
        if (!TextUtils.isEmpty(image)) {
            DialogHelper.showNoticeAdDialog(context, image, initNotice.getUrl(), initNotice.getTitle());
            return;
        }
        // Only the button label and the confirm action depend on whether a link exists; without
        // one, confirm starts nothing.
        final boolean hasUrlJump = !TextUtils.isEmpty(initNotice.getUrl());
        String doBtnTxt = "";
        if (hasUrlJump){
            doBtnTxt = "查看详情";
        }else {
            doBtnTxt = "好的, 我知道了";
        }
        TipsDialog notice_dialog = DialogHelper.showTipsOnlyNoCancel(context, initNotice.getTitle(), initNotice.getContent(), doBtnTxt);
        notice_dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
            @Override
            public void onConfirm() {
                if (hasUrlJump){
                    // urlType "1" opens the link in an outside app through ACTION_VIEW. Any other
                    // value, null included, opens WebviewPageActivity with the link and flag 1.
                    if ("1".equals(initNotice.getUrlType())){
                        Uri web_url = Uri.parse(initNotice.getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, web_url);
                        context.startActivity(intent);
                    }else {
                        Intent intent = new Intent(context, WebviewPageActivity.class);
                        intent.putExtra("webview_url", initNotice.getUrl());
                        intent.putExtra("flag", 1);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }
}
