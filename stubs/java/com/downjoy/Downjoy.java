// Stand-in for the Downjoy (当乐) channel SDK 4.9.3, a sign-in and billing service that can't be had here.
package com.downjoy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.EditText;

import java.util.UUID;

/**
 * Login asks for an account and hands back a fresh random token; payment always answers unpaid;
 * the lifecycle calls do nothing.
 */
public class Downjoy {
    private static Downjoy instance;
    private LogoutListener logoutListener;

    public static void initDownjoy(Activity activity, String merchantId, String appId, String serverSeqNum, String appKey, InitListener listener) {
        instance = new Downjoy();
        listener.onInitComplete();
    }

    public static Downjoy getInstance() {
        return instance;
    }

    public void setLogoutListener(LogoutListener listener) {
        logoutListener = listener;
    }

    public void openLoginDialog(Activity activity, final CallbackListener<LoginInfo> listener) {
        final EditText account = new EditText(activity);
        account.setHint("当乐账号");
        new AlertDialog.Builder(activity).setTitle("当乐登录").setView(account).setCancelable(false)
                .setPositiveButton("登录", (d, w) -> listener.callback(2000,
                        new LoginInfo(account.getText().toString(), UUID.randomUUID().toString())))
                .show();
    }

    public void openPaymentDialog(Activity activity, Float amount, String productId, String productName, String des,
                                  String orderId, String notifyUrl, String serverId, String serverName, String roleId,
                                  String roleName, String sign, CallbackListener<String> listener) {
        listener.callback(2001, "未支付");
    }

    public void openExitDialog(Activity activity, final CallbackListener<String> listener) {
        new AlertDialog.Builder(activity).setTitle("退出游戏").setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", (d, w) -> listener.callback(2000, "退出"))
                .setNegativeButton("继续游戏", (d, w) -> listener.callback(2001, "继续游戏"))
                .show();
    }

    public void logout(Activity activity) {
        logoutListener.onLogoutSuccess();
    }

    public void submitGameRoleData(String zoneId, String zoneName, String roleId, String roleName, long createTime,
                                   long levelUpTime, String roleLevel, int fromType, ResultListener listener) {
        listener.onResult(zoneId + "," + zoneName + "," + roleId + "," + roleName + "," + createTime + ","
                + levelUpTime + "," + roleLevel + "," + fromType);
    }

    public void destroy() {
        instance = null;
    }

    public void onCreate(Activity activity) {
    }

    public void setInitLocation(int location) {
    }

    public void showDownjoyIconAfterLogined(boolean show) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void resume(Activity activity) {
    }

    public void pause() {
    }

    public void onStop(Activity activity) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }
}
