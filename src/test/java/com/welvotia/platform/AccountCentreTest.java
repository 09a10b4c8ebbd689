/*
 * Tests the account centre that SdkCenterManger opens for a logged-in player, working its screens
 * through Robolectric against the game-center server. The login helper registers a new account
 * through ApiClient, stores it, and sets the static GowanService.isLogin flag that the centre
 * checks. Tests capture the started intent to build AccountActivity, open rows of its main page by
 * index, and read each result from the latest BaseHintDialog, toast or title. SMS codes come from
 * TestUtil.smsCode, and server answers are awaited by polling with waitFor. The remaining tests
 * cover the customer-service page and dialog, and the charge-check hints that either open the
 * centre or call the caller's listeners.
 */
package com.welvotia.platform;

import static com.welvotia.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.welvotia.TestUtil;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.entry.PlatformInitInfo;
import com.welvotia.platform.entry.RoleData;
import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.platform.ui.CustomerServiceView;
import com.welvotia.platform.ui.dialog.BaseHintDialog;
import com.welvotia.platform.ui.dialog.CustomerServiceDialog;
import com.welvotia.platform.util.UserSharedPreUtil;
import com.welvotia.utils.httpdns.ResultInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {
    private Activity game;
    private AccountActivity centre;
    private String name;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Initialises with empty info and a no-op callback. isLogin is static, so it is reset to
        // start each test logged out.
        SdkCenterManger.getInstance().init(game, new PlatformInitInfo(), (code, msg) -> { });
        GowanService.isLogin = false;
    }

    /** Registers and logs in a fresh account the way the login screens save it. */
    private void login() {
        // The modulo keeps the name to "t" plus at most 11 digits, and nanoTime makes it differ
        // between runs.
        name = "t" + System.nanoTime() % 100000000000L;
        // A one-slot array lets the lambda store the callback's answer, and waitFor polls until it
        // is set. Code 0 means the server accepted the registration.
        ResultInfo[] r = new ResultInfo[1];
        ApiClient.getInstance(game).register(name, "pass1234", x -> r[0] = x);
        waitFor(() -> r[0] != null);
        assertEquals(0, r[0].code);
        ApiClient.getInstance(game).saveData(1, name, "pass1234", r[0].data);
        GowanService.isLogin = true;
    }

    /**
     * Robolectric records the started activity instead of launching it, so the test builds
     * AccountActivity from the captured intent.
     */
    private void openCentre() {
        SdkCenterManger.getInstance().showPersonView(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        centre = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
    }

    /**
     * Resolves the view id by resource name at runtime, since the test refers to the layout's ids
     * only by name.
     */
    private View id(View root, String name) {
        return root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
    }

    private View page() {
        // The centre shows one page at a time as the first child of this container. Opening a row
        // replaces it.
        return ((ViewGroup) id(centre.getWindow().getDecorView(), "gowan_account_container")).getChildAt(0);
    }

    private View openRow(int row) {
        // Runs pending main-looper work first, so the page is laid out before its row is clicked.
        // The new page is then returned.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((ViewGroup) page()).getChildAt(row).performClick();
        return page();
    }

    private BaseHintDialog dialog() {
        // Throws ClassCastException if the latest dialog is not a BaseHintDialog.
        return (BaseHintDialog) ShadowDialog.getLatestDialog();
    }

    private void type(View root, String field, String text) {
        ((EditText) id(root, field)).setText(text);
    }

    @Test
    public void personViewOpensEachRowAndBackReturns() {
        SdkCenterManger.getInstance().showPersonView(game);
        // When not logged in, a toast is shown and no activity is started.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());

        login();
        openCentre();
        String[] titles = {"修改密码", "绑定手机", "实名认证", "客服中心"};
        String[] pages = {"PasswordAmendView", "BindPhoneView", "RealNameView", "CustomerView"};
        // Rows 0 to 3 open the password, phone, real-name and customer-service pages. Even rows
        // leave by the system back and odd rows by the centre's own back button, and both paths
        // restore the main title.
        for (int row = 0; row < 4; row++) {
            assertEquals(pages[row], openRow(row).getClass().getSimpleName());
            assertEquals(titles[row], centre.accountTitle.getText().toString());
            if (row % 2 == 0) {
                centre.onBackPressed();
            } else {
                id(centre.getWindow().getDecorView(), "gowan_account_back").performClick();
            }
            assertEquals("个人中心", centre.accountTitle.getText().toString());
        }
        // Back on the main page finishes the activity.
        centre.onBackPressed();
        assertTrue(centre.isFinishing());
    }

    @Test
    public void changePasswordWithOldOne() {
        login();
        openCentre();
        View view = openRow(0);
        type(view, "gowan_et_oldpwd", "pass1234");
        // A three-character new password is refused with a length dialog.
        type(view, "gowan_et_newpwd", "123");
        id(view, "gowan_btn_update_pwd").performClick();
        assertEquals("密码长度不符合要求", dialog().tvTitleView.getText().toString());

        type(view, "gowan_et_oldpwd", "wrong999");
        type(view, "gowan_et_newpwd", "newpass99");
        id(view, "gowan_btn_update_pwd").performClick();
        // A wrong old password yields its own dialog, so the two failures are told apart by title.
        assertEquals("当前密码填写错误", dialog().tvTitleView.getText().toString());

        type(view, "gowan_et_oldpwd", "pass1234");
        id(view, "gowan_btn_update_pwd").performClick();
        // This success comes from the server, so the dialog title is polled. Its action button
        // returns to the main page.
        waitFor(() -> "修改密码成功".equals(dialog().tvTitleView.getText().toString()));
        dialog().tvActionView.performClick();
        assertEquals("个人中心", centre.accountTitle.getText().toString());

        ResultInfo[] r = new ResultInfo[1];
        // Logging in with the new password proves the server stored it.
        ApiClient.getInstance(game).login(name, "newpass99", x -> r[0] = x);
        waitFor(() -> r[0] != null);
        assertEquals(0, r[0].code);
    }

    @Test
    public void bindThenUnbindPhone() {
        login();
        openCentre();
        // Generates 139 followed by eight digits: 10000000 plus a value below 89999999, so between
        // 10000000 and 99999998.
        String phone = "139" + (10000000 + new Random().nextInt(89999999));
        View view = openRow(1);
        type(view, "gowan_phone_number", phone);
        id(view, "gowan_get_code").performClick();
        type(view, "gowan_et_code", TestUtil.smsCode(phone, 1));
        // The get-code click shows a toast once the server has sent the code, and binding waits
        // for it.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        id(view, "gowan_btn_bind").performClick();
        waitFor(() -> "绑定成功".equals(dialog().tvTitleView.getText().toString()));
        dialog().tvActionView.performClick();
        // The session's phone is updated. The cached user info is updated by the test so that
        // reopening row 1 shows the unbind page.
        assertEquals(phone, GowanService.mSession.phone);
        UserInfoInCache saved = UserSharedPreUtil.getUserInfo(game);
        saved.setPhone(phone);
        UserSharedPreUtil.setUserInfo(game, saved);

        view = openRow(1);
        assertEquals("解绑手机", centre.accountTitle.getText().toString());
        // Asking for an unbind code first shows a security dialog. Its left button goes on, and a
        // second toast marks the code as sent.
        id(view, "gowan_get_code_unbind").performClick();
        assertEquals("账号安全提示", dialog().tvTitleView.getText().toString());
        dialog().bottomLeftView.performClick();
        type(view, "gowan_et_code", TestUtil.smsCode(phone, 2));
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        id(view, "gowan_btn_bind").performClick();
        waitFor(() -> "解绑成功".equals(dialog().tvTitleView.getText().toString()));
        String content = dialog().tvContentView.getText().toString();
        // The unbind success dialog shows the account name and password. Afterwards the session
        // phone is empty and the cached phone is null or empty.
        assertTrue(content, content.contains(name) && content.contains("pass1234"));
        assertEquals("", GowanService.mSession.phone);
        assertTrue(UserSharedPreUtil.getUserInfo(game).getPhone() == null
                || UserSharedPreUtil.getUserInfo(game).getPhone().isEmpty());
    }

    @Test
    public void realNameFromAccountCentre() {
        // Debug mode is switched on so that the log check at the end covers debug output.
        SdkCenterManger.getInstance().setDebuggable(true);
        login();
        openCentre();
        View view = openRow(2);
        type(view, "gowan_real_name_add_name", "张三");
        type(view, "gowan_real_name_add_id_number", "123");
        id(view, "gowan_real_name_add_commit").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BaseHintDialog);
        // A three-digit ID number is refused by the server with a failure dialog, and the user
        // stays without real-name status.
        assertEquals("认证失败", dialog().tvTitleView.getText().toString());
        assertFalse(SdkCenterManger.getInstance().isRealName());

        type(view, "gowan_real_name_add_id_number", "110101199001011234");
        id(view, "gowan_real_name_add_commit").performClick();
        waitFor(() -> "实名验证成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(SdkCenterManger.getInstance().isRealName());
        // A valid ID makes the user real-named, with the age derived from it at least 36, and
        // returns to the main page.
        assertTrue(SdkCenterManger.getInstance().getUserAge() >= 36);
        assertEquals("个人中心", centre.accountTitle.getText().toString());
        SdkCenterManger.getInstance().setDebuggable(false);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) { // the debug log keeps no real name or ID number
            assertFalse(item.msg, item.msg.contains("110101199001011234") || item.msg.contains("张三"));
        }
    }

    @Test
    public void customerServicePageAndBridge() throws Exception {
        login();
        RoleData role = new RoleData();
        role.roleName = "hero";
        GowanService.roleData = role;
        openCentre();
        CustomerServiceView page = (CustomerServiceView) openRow(3);
        // The page has a single child and no back button of its own.
        assertEquals(1, page.getChildCount()); // the page alone: the centre has its own back button
        WebView web = page.progressWebView;
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:18080/extra/kf_qq", url);
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        // Confirms the server actually serves the loaded page.
        assertEquals(200, c.getResponseCode());

        // The page's JavaScript bridge is fetched by its registered name. getUserInfo is called by
        // reflection on the bridge's runtime class.
        Object bridge = shadowOf(web).getJavascriptInterface("KKKSDK");
        java.lang.reflect.Method getUserInfo = bridge.getClass().getMethod("getUserInfo");
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        // After the customer-service URL starts loading, the bridge returns JSON with the role
        // name from GowanService.roleData, the user name and the session id as userId.
        JSONObject info = new JSONObject((String) getUserInfo.invoke(bridge));
        assertEquals("hero", info.getString("roleName"));
        assertEquals(name, info.getString("userName"));
        assertEquals(GowanService.mSession.sessionId, info.getLong("userId"));
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://other.example/extra/kf_qq", null);
        // After a page from another host starts, the bridge returns an empty string.
        assertEquals("", getUserInfo.invoke(bridge));
    }

    @Test
    public void customerServiceDialogAsksBeforeItCloses() {
        CustomerServiceDialog kf = new CustomerServiceDialog();
        kf.setContext(game);
        kf.setWidth(800);
        kf.setHeight(600);
        kf.setLanscp(false);
        // Width, height and orientation are set before showing. The looper is then idled so the
        // fragment's dialog is created.
        kf.show(game.getFragmentManager(), "kf");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog shown = kf.getDialog();
        assertTrue(shown.isShowing());
        // The dialog's custom frame holds one box whose first child is the back image and whose
        // second is the WebView.
        ViewGroup box = (ViewGroup) ((ViewGroup) shown.findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals("http://127.0.0.1:18080/extra/kf_qq", shadowOf((WebView) box.getChildAt(1)).getLastLoadedUrl());
        View back = box.getChildAt(0); // above the page
        assertTrue(back instanceof ImageView);

        back.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出联系客服?", shadowOf(ask).getMessage().toString());
        // The positive button closes only the question and leaves the service dialog open.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 继续聊天
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertTrue(shown.isShowing());

        // The hardware back key asks the same question, and its neutral button closes the service
        // dialog.
        shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出联系客服", ask.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        ask.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(shown.isShowing());
    }

    @Test
    public void chargeHintsOpenCentreOrCallListeners() {
        login();
        SdkCenterManger sdk = SdkCenterManger.getInstance();
        int[] clicks = new int[2];
        View.OnClickListener l1 = v -> clicks[0]++, l2 = v -> clicks[1]++;

        // Type 1 of the real-name hint opens the centre at its real-name page when the action
        // button is clicked.
        sdk.showChargeCheckRealName(game, 1, l1, l2);
        dialog().tvActionView.performClick();
        Intent intent = shadowOf(game).getNextStartedActivity();
        centre = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        assertEquals("实名认证", centre.accountTitle.getText().toString());

        // Each pair is passed as the two int arguments of showChargeCheck. For each pair the
        // action button starts AccountActivity.
        int[][] actionOpens = {{1, 0}, {1, 1}, {2, 1}};
        for (int[] ts : actionOpens) {
            sdk.showChargeCheck(game, ts[0], ts[1], l1, l2);
            dialog().tvActionView.performClick();
            assertEquals(AccountActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        }

        // The type 2 hints start no activity. Their bottom buttons call l1 and l2 once each.
        sdk.showChargeCheckRealName(game, 2, l1, l2);
        assertEquals("请完善您的个人信息", dialog().tvTitleView.getText().toString());
        dialog().bottomLeftView.performClick();
        sdk.showChargeCheck(game, 2, 0, l1, l2);
        assertEquals("请设置每日充值限额", dialog().tvTitleView.getText().toString());
        dialog().bottomRightView.performClick();
        assertEquals(1, clicks[0]);
        assertEquals(1, clicks[1]);
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
