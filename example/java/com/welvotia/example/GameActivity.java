/*
 * Builds a test screen of buttons, each wired to one call on the channel layer JHSDK or on the
 * platform SDK SdkCenterManger, and shows each callback's outcome in a single TextView at the top.
 * The activity hands itself to JHSDK as the listener only when the channel init button is pressed,
 * so channel login, logout and payment results arrive through the four onSDKListener methods after
 * that. Platform flows chain their own callbacks: init then the login view, pay check then the
 * charge view, exit view then finish. Every lifecycle, configuration, result, intent and
 * permission callback is forwarded to JHSDK, which passes it to the channel.
 */
package com.welvotia.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvotia.common.JHSDK;
import com.welvotia.common.model.JHInitParams;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.JHRoleData;
import com.welvotia.common.model.User;
import com.welvotia.platform.SdkCenterManger;
import com.welvotia.platform.entry.PayInfo;
import com.welvotia.platform.entry.PlatformInitInfo;

/**
 * The example game (meta-data QX_MAIN): its buttons call JHSDK (the channel layer) and, below them,
 * the platform SDK (SdkCenterManger); the text on top shows each callback's result.
 */
public class GameActivity extends Activity implements JHSDK.onSDKListener {
    /**
     * The one status line; each show() replaces its text, so only the latest callback result stays
     * visible.
     */
    private TextView result;
    /**
     * Vertical container inside the ScrollView; result is its first child and button() appends
     * every later button beneath it.
     */
    private LinearLayout buttons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are built before the button() calls below, because button() adds to this field
        // and needs it to exist.
        buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        result = new TextView(this);
        result.setText("游戏已启动");
        buttons.addView(result);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(buttons);
        setContentView(scroll);

        JHSDK sdk = JHSDK.getInstance();
        // JHSDK's listener is set only by init, so this button has to be pressed before the other
        // channel buttons can report their results here.
        button("渠道初始化", () -> sdk.init(this, new JHInitParams(), this));
        button("渠道登录", () -> sdk.login(this));
        // order() builds a fresh order on each click; JHSDK.pay writes orderId and ext into it
        // after the platform places the order.
        button("渠道支付 6 元", () -> sdk.pay(this, order()));
        button("角色上报", () -> sdk.submitGameData(this, role()));
        button("创建角色", () -> sdk.roleCreate(this, role()));
        button("角色升级", () -> sdk.roleLevelUpdate(this, role()));
        button("渠道注销", () -> sdk.logout(this));
        button("渠道退出", () -> sdk.exit(this));

        SdkCenterManger platform = SdkCenterManger.getInstance();
        // 平台注销（切换账号、防沉迷的"退出"）由此告诉游戏
        platform.setLoginOutCallBack(new SdkCenterManger.LoginOutCallBack() {
            @Override
            public void onSuccess(Object obj) {
                show("平台注销 " + obj);
            }

            @Override
            public void onFailure(String msg, int code) {
                show("平台注销失败 " + code + " " + msg);
            }
        });
        // Platform init and login run in sequence: the login view is opened from inside init's
        // callback, whatever code init reports.
        button("平台初始化并登录", () -> platform.init(this, new PlatformInitInfo(), (code, msg) -> {
            show("平台初始化 " + code + " " + msg);
            platform.showloginView(this, data -> show("平台登录 " + data));
        }));
        button("平台悬浮球", () -> platform.controlFlowView(this, true));
        button("平台个人中心", () -> platform.showPersonView(this));
        button("平台支付 6 元", () -> {
            PayInfo info = new PayInfo();
            info.uid = platform.getUid();
            // Here the amount is the int 6, unlike the text "6.00" that JHOrder carries for the
            // channel path.
            info.amount = 6;
            // The order id is "game" followed by the current time in milliseconds, so each click
            // gets a new id.
            info.orderId = "game" + System.currentTimeMillis();
            info.serverId = "1";
            info.serverName = "一服";
            info.roleId = "10001";
            info.roleName = "小白";
            info.roleLevel = "1";
            info.productName = "60钻石";
            // 先做充值检查（实名、未成年人限额），通过才打开支付页
            platform.payCheck(this, info, ok -> {
                // The check result arrives as an Object and is cast to Boolean; true opens the
                // charge page with the same info, false only shows a message.
                if ((Boolean) ok) {
                    platform.showChargeView(this, info);
                } else {
                    show("平台支付未通过充值检查");
                }
            });
        });
        // The exit view reports a message and a code; code 0 closes this activity, and any other
        // code keeps the game running.
        button("平台退出", () -> platform.showExitView(this, (msg, code) -> {
            show("平台退出 " + code + " " + msg);
            if (code == 0) {
                finish();
            }
        }));
    }

    /**
     * Creates a button labelled text that runs action on each click and appends it below the
     * existing children, so buttons appear in the order of the calls in onCreate.
     */
    private void button(String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        buttons.addView(button);
    }

    private void show(String text) {
        result.setText(text);
    }

    /**
     * A fixed 6.00 order for one test product, using the same server and role as role(); orderId
     * and ext stay unset for JHSDK.pay to fill.
     */
    private JHOrder order() {
        JHOrder order = new JHOrder();
        order.setAmount("6.00");
        order.setProductId("gem60");
        order.setProductName("60钻石");
        order.setDes("60钻石");
        order.setServerId("1");
        order.setServerName("一服");
        order.setRoleId("10001");
        order.setRoleName("小白");
        return order;
    }

    /**
     * Same server and role as order(), at level 1; the setter names are JHRoleData's own.
     */
    private JHRoleData role() {
        JHRoleData role = new JHRoleData();
        role.setServceId("1");
        role.setServceName("一服");
        role.setRoleId("10001");
        role.setRoleName("小白");
        role.setRoleLevel("1");
        return role;
    }

    @Override
    public void onInitSuccess() {
        show("渠道初始化成功");
    }

    @Override
    public void onLoginSuccess(User user) {
        // userId was written by JHSDK after the platform accepted the channel login, just before
        // this call.
        show("渠道登录成功 userId=" + user.userId);
    }

    @Override
    public void onLogout() {
        show("渠道已注销");
    }

    @Override
    public void onPaySuccess(JHOrder order) {
        show("渠道支付成功 " + order.getOrderId());
    }

    /**
     * Each override from here on calls super first, then passes the same event to JHSDK, which
     * hands it to the channel unchanged.
     */
    @Override
    protected void onStart() {
        super.onStart();
        JHSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JHSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JHSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JHSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        JHSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JHSDK.getInstance().onDestroy(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JHSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the channel receives the results of activities started from this one.
        JHSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JHSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JHSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
