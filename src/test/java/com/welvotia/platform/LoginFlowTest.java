/*
 * Drives the SDK's login, registration, real-name, agreement, logout and exit flows under
 * Robolectric, from the host activity through LoginActivity, its pages and its dialogs, against
 * the backend the API client calls. Helpers register accounts through the API client, open
 * LoginActivity from the intent showloginView starts, and idle the main looper before each view or
 * dialog lookup so posted UI work has run. Answers reach the test through callbacks that store
 * into fields or one-element arrays, which waitFor polls. reply is the login callback's payload,
 * which loggedIn parses as JSON. Names and phone numbers use random digits so repeated runs don't
 * collide on the server.
 */
package com.welvotia.platform;

import static com.welvotia.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotia.TestUtil;
import com.welvotia.example.GameActivity;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.entry.PlatformInitInfo;
import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.platform.sdkfuntion.AntiAddictionSystem.AntiAddictionSystemManager;
import com.welvotia.platform.ui.dialog.RegisterDialog;
import com.welvotia.platform.ui.dialog.TipsDialog;
import com.welvotia.platform.ui.dialog.XieyiAgreeDialog;
import com.welvotia.platform.ui.stackview.AccountLoginView;
import com.welvotia.platform.ui.stackview.BaseStackView;
import com.welvotia.platform.util.UserFileUtil;
import com.welvotia.platform.util.UserSharedPreUtil;
import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.device.SDCardHelper;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.storage.FileUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Random;
import java.util.Stack;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * Identity numbers typed into real-name forms and registration: ADULT where a flow should go
     * on as for an adult, MINOR where it should stop with the minor notice.
     */
    private static final String ADULT = "110101199001011234", MINOR = "11010120180101123X";
    private Activity game;
    private LoginActivity login;
    /**
     * reply stays null until a login finishes. initAnswer is the init callback's code followed by
     * its message, e.g. code 0 and 初始化成功 give "0初始化成功".
     */
    private String reply, initAnswer;

    @Before
    @After
    public void fresh() throws Exception {
        TestUtil.dropSingletons();
    }

    @Before
    public void setUp() throws Exception {
        // A bare Activity is the host handed to the SDK. Activities the SDK starts from it are
        // queued on its shadow, where getNextStartedActivity reads them.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test starts inited with null init data. Tests that need settings such as reg_ui_cfg
        // call init again with a JSON string.
        init(null);
    }

    /**
     * Hands init a result whose data is the given JSON, or null. The callback stores code and
     * message joined in initAnswer.
     */
    private void init(String data) {
        PlatformInitInfo info = new PlatformInitInfo();
        info.resultInfo = new ResultInfo();
        info.resultInfo.data = data;
        SdkCenterManger.getInstance().init(game, info, (code, msg) -> initAnswer = code + msg);
    }

    /**
     * Clears reply so loggedIn waits for this login's answer. The started intent must carry type
     * 3; LoginActivity is then built from it and kept in login for later lookups.
     */
    private void open() {
        reply = null;
        SdkCenterManger.getInstance().showloginView(game, d -> reply = d);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(3, intent.getIntExtra("type", 0));
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Random decimal string of exactly n characters, leading zeros allowed, so "t" + digits(9) is
     * always 10 characters long.
     */
    private static String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (Random r = new Random(); s.length() < n; ) s.append(r.nextInt(10));
        return s.toString();
    }

    /**
     * Looks up an id by resource name in the app's package. The lookup gives 0 for an unknown
     * name, and findViewById(0) then finds nothing.
     */
    private int id(String name) {
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    /**
     * Idling first lets a page pushed by the last click be in place. Returns null when the current
     * page lacks the id; waitFor loops use this to wait for a page to appear.
     */
    private View v(String name) {
        shadowOf(Looper.getMainLooper()).idle();
        return login.findViewById(id(name));
    }

    private void click(String name) {
        v(name).performClick();
    }

    private void type(String name, String text) {
        ((TextView) v(name)).setText(text);
    }

    private void tick() {
        ((CheckBox) v("gowan_register_acceptAgreement")).setChecked(true);
    }

    /**
     * ShadowDialog.getLatestDialog gives the last dialog shown, even if it was dismissed since.
     * Tests check its type to see which dialog came up last.
     */
    private Dialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Throws NullPointerException if the latest dialog has no view with that id.
     */
    private void press(String name) {
        dialog().findViewById(id(name)).performClick();
    }

    /**
     * Requires that the login activity finished along with the callback. Tests read user_name,
     * uid, phone and real_name_status from the parsed payload.
     */
    private JSONObject loggedIn() throws Exception {
        waitFor(() -> reply != null);
        assertTrue(login.isFinishing());
        return new JSONObject(reply);
    }

    /**
     * Fails with the server's msg as the assertion message unless the answer's code is 0.
     */
    private ResultInfo await(ResultInfo[] r) {
        waitFor(() -> r[0] != null);
        assertEquals(r[0].msg, 0, r[0].code);
        return r[0];
    }

    /** An account made by the client's own register request, with an adult's real name when id is given. */
    private String account(String id) {
        // The shared password pass1234 is what accountLogin and the direct API logins use.
        String name = "t" + digits(9);
        ResultInfo[] r = new ResultInfo[1];
        // Plain register when id is null; otherwise registerRealName with the name 张三 and the
        // given identity number.
        if (id == null) ApiClient.getInstance(game).register(name, "pass1234", x -> r[0] = x);
        else ApiClient.getInstance(game).registerRealName(name, "pass1234", "张三", id, x -> r[0] = x);
        await(r);
        return name;
    }

    /** Opens the login screen and logs in on its account page. */
    private void accountLogin(String name) {
        open();
        // Switches from the phone page to the account-and-password page.
        click("gowan_login_phone_account_login");
        type("gowan_login_account_username", name);
        type("gowan_login_account_password", "pass1234");
        // Without the ticked agreement box, the login button only toasts, as the token-login test
        // shows.
        tick();
        click("gowan_login_account_login");
    }

    /** A phone account with an adult's real name. */
    private String phoneUser() throws Exception {
        // Random 11-digit number starting with 139.
        String phone = "139" + digits(8);
        ResultInfo[] r = new ResultInfo[1];
        // The code request's data carries the signature and timeout that the phone real-name
        // register must pass back.
        ApiClientAccount.getInstance(game).sendCode(phone, 2, x -> r[0] = x);
        JSONObject d = new JSONObject(await(r).data);
        // Cleared so the next await waits for the register answer instead of returning the code
        // answer again.
        r[0] = null;
        ApiClient.getInstance(game).registerRealName(phone, TestUtil.smsCode(phone, 1), d.getString("signature"),
                d.getString("timeout"), "张三", ADULT, x -> r[0] = x);
        await(r);
        return phone;
    }

    /**
     * Saves a last user, then inits with reg_ui_cfg 2 and an init notice. Init must answer 0 and
     * keep reg_ui_cfg in initResult. It must also restore the saved user into the session, with
     * userId "77" read as sessionId 77, and show the notice content in a TipsDialog.
     */
    @Test
    public void initAnswersKeepsDataRestoresLastUserAndShowsNotice() {
        UserInfoInCache last = new UserInfoInCache("saved01", "pw1234");
        last.setStoken("st1");
        last.setUserId("77");
        UserSharedPreUtil.setUserInfo(game, last);
        init("{\"reg_ui_cfg\":2,\"init_notice\":{\"title\":\"停服公告\",\"content\":\"今晚维护\"}}");
        assertEquals("0初始化成功", initAnswer);
        assertEquals(2, GowanService.initResult.getRegUiCfg());
        assertEquals("saved01", GowanService.mSession.userName);
        assertEquals("st1", GowanService.mSession.stoken);
        assertEquals(77, GowanService.mSession.sessionId);
        assertTrue(dialog() instanceof TipsDialog);
        assertEquals("今晚维护", ((TextView) dialog().findViewById(id("gowan_dialog_content"))).getText().toString());
    }

    /**
     * The first secretAgree starts a dialog activity and calls back only after its read button,
     * which also finishes it. Once agreed, a second call answers at once without starting any
     * activity, so the count goes 0, 1, 2. showPrivacy still opens the dialog activity.
     */
    @Test
    public void agreementCallsBackOnceReadAndAtOnceAfter() {
        int[] agreed = new int[1];
        SdkCenterManger.getInstance().secretAgree(game, o -> agreed[0]++);
        Intent intent = shadowOf(game).getNextStartedActivity();
        Activity secret = Robolectric.buildActivity(DialogTempActivity.class, intent).setup().get();
        assertEquals(0, agreed[0]);
        secret.findViewById(id("gowan_dialog_read")).performClick();
        waitFor(() -> agreed[0] == 1);
        assertTrue(secret.isFinishing());
        SdkCenterManger.getInstance().secretAgree(game, o -> agreed[0]++);
        assertEquals(2, agreed[0]);
        assertNull(shadowOf(game).getNextStartedActivity());

        SdkCenterManger.getInstance().showPrivacy(game);
        assertEquals(DialogTempActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The age badge starts a dialog activity with request code 2082 showing 适龄提示. The first read
     * turns the same screen to 防沉迷提示 and keeps it open; the second read finishes it.
     */
    @Test
    public void ageBadgeOpensAgeNoticeThenAntiAddictionNoticeThenCloses() {
        open();
        click("gowan_login_phone_account_login");
        click("gowan_login_account_privacy");
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(DialogTempActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2082, intent.getIntExtra("requestCode", 0));
        Activity notice = Robolectric.buildActivity(DialogTempActivity.class, intent).setup().get();
        TextView title = notice.findViewById(id("gowan_dialog_title"));
        assertEquals("适龄提示", title.getText().toString());
        notice.findViewById(id("gowan_dialog_read")).performClick();
        assertEquals("防沉迷提示", title.getText().toString());
        assertFalse(notice.isFinishing());
        notice.findViewById(id("gowan_dialog_read")).performClick();
        assertTrue(notice.isFinishing());
        assertTrue(shadowOf(login.getApplication()).getBroadcastIntents().isEmpty()); // no agreement given
    }

    /**
     * An unknown name with the agreement box unticked brings up the agreement dialog. Agreeing
     * opens a register dialog prefilled with that name, and its submit leads to the real-name
     * page. An adult id then logs in with realNameStatus 1, and the account becomes the first
     * saved user.
     */
    @Test
    public void unknownAccountAgreesRegistersThenRealNameAndLogsIn() throws Exception {
        open();
        click("gowan_login_phone_account_login");
        String name = "t" + digits(9);
        type("gowan_login_account_username", name);
        type("gowan_login_account_password", "pass1234");
        click("gowan_login_account_login");
        assertTrue(dialog() instanceof XieyiAgreeDialog);
        press("gowan_dialog_action");
        waitFor(() -> dialog() instanceof RegisterDialog);
        assertEquals(name, ((TextView) dialog().findViewById(id("gowan_login_account_username"))).getText().toString());
        press("gowan_dialog_action");
        // the reply asks for a real name (wallow_cfg status 3)
        waitFor(() -> v("gowan_real_name_add_commit") != null);
        type("gowan_real_name_add_name", "张三");
        type("gowan_real_name_add_id_number", ADULT);
        click("gowan_real_name_add_commit");
        JSONObject data = loggedIn();
        assertEquals(name, data.getString("user_name"));
        assertEquals(name, GowanService.mSession.userName);
        assertEquals(1, GowanService.mSession.realNameStatus);
        waitFor(() -> UserFileUtil.getInstance(game).getUsers().get(0).getUserName().equals(name));
    }

    /**
     * A minor's id on the real-name page raises an alert starting with 您目前为未成年人账号, and the login
     * activity stays open with no reply.
     */
    @Test
    public void minorRealNameShowsMinorNotice() throws Exception {
        String name = account(null);
        accountLogin(name);
        waitFor(() -> v("gowan_real_name_add_commit") != null);
        type("gowan_real_name_add_name", "李四");
        type("gowan_real_name_add_id_number", MINOR);
        click("gowan_real_name_add_commit");
        waitFor(() -> dialog() instanceof AlertDialog);
        assertTrue(shadowOf((AlertDialog) dialog()).getMessage().toString().startsWith("您目前为未成年人账号"));
        assertNull(reply);
        assertFalse(login.isFinishing());

        // anti-addiction status 2 stops only minors: an adult's login goes on
        String adult = account(ADULT);
        ResultInfo[] r = new ResultInfo[1];
        ApiClient.getInstance(game).login(adult, "pass1234", x -> r[0] = x);
        JSONObject data = new JSONObject(await(r).data);
        data.getJSONObject("wallow_cfg").put("status", 2);
        r[0].data = data.toString();
        // A new BaseStackView on the login activity handles the edited answer directly. Returning
        // true means it took the result as a login.
        assertTrue(new BaseStackView(login).dealLoginOrRegisterResult(0, login, r[0], null));
        assertEquals(adult, loggedIn().getString("user_name"));
    }

    /**
     * Logs two adult accounts in through the API and saves each with type 0, polling the user file
     * until each name appears. On open, the token page shows names[1]. The entry at list position
     * 0 is then deleted through its clear icon and the confirm button, leaving one saved user.
     * Login needs the ticked box, and it answers with names[0]'s uid.
     */
    @Test
    public void tokenLoginWithAnotherSavedUserAfterDeletingOne() throws Exception {
        String[] names = {account(ADULT), account(ADULT)};
        long[] uids = new long[2];
        for (int i = 0; i < 2; i++) {
            ResultInfo[] r = new ResultInfo[1];
            ApiClient.getInstance(game).login(names[i], "pass1234", x -> r[0] = x);
            uids[i] = new JSONObject(await(r).data).getLong("uid");
            ApiClient.getInstance(game).saveData(0, names[i], "pass1234", r[0].data);
            String n = names[i];
            // The file path is the private user dir plus JHUSER.DAT. The name is copied to n
            // because the lambda needs an effectively final value.
            waitFor(() -> FileUtil.readInFile(SDCardHelper.getSDCardPrivateFilesDir(game, "user") + "/JHUSER.DAT").contains(n));
        }
        open();
        assertEquals(names[1], ((TextView) v("gowan_login_account_username")).getText().toString());
        click("gowan_login_account_select");
        ListView list = shadowOf(login.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(id("gowan_login_select_list_view"));
        // Arguments are view null, position 1, id 1. Position 1 holds names[0], as the next
        // assertion checks.
        list.performItemClick(null, 1, 1);
        assertEquals(names[0], ((TextView) v("gowan_login_account_username")).getText().toString());
        // Builds the row view for position 0 from the adapter to reach its clear icon.
        ImageView clear = list.getAdapter().getView(0, null, list).findViewById(id("gowan_login_select_account_clear"));
        assertEquals(game.getResources().getIdentifier("gowan_login_select_delete", "drawable", game.getPackageName()),
                shadowOf(clear.getDrawable()).getCreatedFromResId()); // 删除, not the dialogs' 关闭
        clear.performClick();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, UserFileUtil.getInstance(game).getUsers().size());
        // Set true so the last assertion shows the login answer turned it off.
        AntiAddictionSystemManager.needSystem = true;
        click("gowan_login_account_login");
        assertEquals("请勾选<游戏网络服务协议><隐私政策>。", ShadowToast.getTextOfLatestToast());
        tick();
        click("gowan_login_account_login");
        assertEquals(uids[0], loggedIn().getLong("uid"));
        assertFalse(AntiAddictionSystemManager.needSystem); // the reply's wallow_cfg: adult, status 0
    }

    /**
     * Logs in by SMS code with no session. After the code request the button reads 等待60s and is
     * not clickable, then reads 等待59s one second later. Then, from the saved user's token page,
     * quick register offers a name that is taken through the API before submitting. The submit
     * toasts 账号已存在, and a second quick register offers a fresh name that goes on to the real-name
     * page.
     */
    @Test
    public void phoneCodeLoginWithCountdownThenQuickRegister() throws Exception {
        String phone = phoneUser();
        SdkCenterManger.getInstance().DoRelease(game); // no session: the phone page opens, without its back
        open();
        assertEquals(View.GONE, v("gowan_back_quicklogin").getVisibility());
        type("gowan_login_phone_number", phone);
        tick();
        click("gowan_login_phone_get_code");
        TextView getCode = (TextView) v("gowan_login_phone_get_code");
        waitFor(() -> getCode.getText().toString().equals("等待60s"));
        assertFalse(getCode.isClickable());
        // Advances the looper clock by one second so the countdown's next tick runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("等待59s", getCode.getText().toString());
        type("gowan_login_phone_code", TestUtil.smsCode(phone, 2));
        click("gowan_login_phone_game_login");
        assertEquals(phone, loggedIn().getString("phone"));

        open();
        click("gowan_login_account_phone_login"); // from the saved user's token screen
        tick();
        click("gowan_quicklogin");
        String taken = ((TextView) dialog().findViewById(id("gowan_login_account_username"))).getText().toString();
        ResultInfo[] r = new ResultInfo[1];
        ApiClient.getInstance(game).register(taken, "pass1234", x -> r[0] = x); // someone takes the offered name
        await(r);
        press("gowan_dialog_action");
        waitFor(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        click("gowan_quicklogin");
        String name = ((TextView) dialog().findViewById(id("gowan_login_account_username"))).getText().toString();
        // Three lowercase letters then five digits, e.g. abc12345.
        assertTrue(name.matches("[a-z]{3}\\d{5}"));
        press("gowan_dialog_action");
        waitFor(() -> v("gowan_real_name_add_commit") != null);
        assertEquals(name, GowanService.mSession.userName);
    }

    /**
     * With no reg_ui_cfg from init, the register page takes a password, a real name and an id but
     * no typed account name. The name it shows is the one the login answer carries.
     */
    @Test
    public void accountRealNameRegister() throws Exception {
        open();
        click("gowan_login_phone_phone_register");
        type("gowan_register_real_name_account_password", "pass1234");
        type("gowan_register_real_name", "张三");
        type("gowan_register_real_name_id_number", ADULT);
        tick();
        click("gowan_register_real_name_account_register");
        String name = ((TextView) v("gowan_register_real_account_name_username")).getText().toString();
        assertEquals(name, loggedIn().getString("user_name"));
    }

    /**
     * Number last used by code(), kept for the session and masked-display checks.
     */
    private String phone;

    /**
     * Types a random 137 number into the given field and presses the given code button. Returns
     * TestUtil.smsCode(phone, 1) for the form's code field.
     */
    private String code(String phoneField, String codeButton) {
        phone = "137" + digits(8);
        type(phoneField, phone);
        click(codeButton);
        return TestUtil.smsCode(phone, 1);
    }

    /**
     * With reg_ui_cfg 1, the register page takes a phone number and code. An adult's id finishes
     * it with real_name_status 1.
     */
    @Test
    public void phoneRealNameRegister() throws Exception {
        init("{\"reg_ui_cfg\":1}");
        open();
        click("gowan_login_phone_phone_register");
        type("gowan_register_real_name_phone_code", code("gowan_register_real_name_phone_number",
                "gowan_register_real_name_phone_get_code"));
        type("gowan_register_real_name", "张三");
        type("gowan_register_real_name_id_number", ADULT);
        tick();
        click("gowan_register_real_name_phone_register");
        assertEquals(1, loggedIn().getInt("real_name_status"));
    }

    /**
     * Uses reg_ui_cfg 2, phone_login_cfg 1 and one saved account. After a phone register, 暂不实名
     * shows the new account on the token page with the number masked. Logging in from there asks
     * for the real name again before finishing.
     */
    @Test
    public void phoneRegisterAsksRealNameAndNotNowShowsTheNewAccountOnTheTokenPage() throws Exception {
        init("{\"reg_ui_cfg\":2,\"phone_login_cfg\":1}");
        String old = account(ADULT);
        ResultInfo[] r = new ResultInfo[1];
        ApiClient.getInstance(game).login(old, "pass1234", x -> r[0] = x);
        ApiClient.getInstance(game).saveData(0, old, "pass1234", await(r).data);
        open();
        click("gowan_login_account_phone_login");
        click("gowan_back_quicklogin"); // the phone page's back returns to the token page
        assertEquals(old, ((TextView) v("gowan_login_account_username")).getText().toString());
        click("gowan_login_account_phone_login");
        click("gowan_login_phone_phone_register");
        click("gowan_register_real_name_account_phone_register");
        type("gowan_register_phone_code", code("gowan_register_phone_number", "gowan_register_phone_get_code"));
        tick();
        click("gowan_register_phone_register");
        waitFor(() -> v("gowan_real_name_add_commit") != null);
        assertEquals(phone, GowanService.mSession.phone);

        click("gowan_real_name_add_cancel"); // 暂不实名
        String shown = ((TextView) v("gowan_login_account_username")).getText().toString();
        // Keeps the first three and last four of the 11 digits, e.g. 13712345678 ends with
        // (137****5678).
        assertTrue(shown, shown.endsWith("(" + phone.substring(0, 3) + "****" + phone.substring(7) + ")"));
        tick();
        click("gowan_login_account_login"); // 进入游戏: the new account, still without a real name
        waitFor(() -> v("gowan_real_name_add_commit") != null);
        type("gowan_real_name_add_name", "张三");
        type("gowan_real_name_add_id_number", ADULT);
        click("gowan_real_name_add_commit");
        assertEquals(phone, loggedIn().getString("phone"));
    }

    /**
     * The forget-password page takes the phone, a code and a new password. The reset ends logged
     * in, and the session holds the new password.
     */
    @Test
    public void forgottenPasswordResetsThenLogsIn() throws Exception {
        String phone = phoneUser();
        open();
        click("gowan_login_phone_account_login");
        click("gowan_login_account_forget_password");
        type("gowan_login_phone_number", phone);
        click("gowan_password_forget_get_code");
        type("gowan_login_phone_code", TestUtil.smsCode(phone, 2));
        type("gowan_et_newpwd", "newpw123");
        click("gowan_password_update_pwd");
        assertEquals(phone, loggedIn().getString("phone"));
        assertEquals("newpw123", GowanService.mSession.password);
    }

    /**
     * An empty form toasts 用户名密码不能为空, and a wrong password toasts 密码错误. Neither replies nor
     * finishes the activity. goRegister is reached through the activity's private stack field,
     * whose top is the account page.
     */
    @Test
    public void wrongPasswordOrEmptyFieldToastsAndStays() {
        String name = account(ADULT);
        open();
        click("gowan_login_phone_account_login");
        tick();
        click("gowan_login_account_login");
        assertEquals("用户名密码不能为空", ShadowToast.getTextOfLatestToast());
        type("gowan_login_account_username", name);
        type("gowan_login_account_password", "wrong123");
        click("gowan_login_account_login");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(reply);
        assertFalse(login.isFinishing());
        // a register the server refuses shows its message and no register dialog
        Stack<BaseStackView> stack = ReflectionHelpers.getField(login, "stack");
        ((AccountLoginView) stack.peek()).goRegister(login);
        waitFor(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog() instanceof RegisterDialog);
    }

    /**
     * After a login, loginOut on the example GameActivity must put exactly one view with text
     * containing 平台注销 true in its window. showReloginView then starts LoginActivity again with
     * type 3.
     */
    @Test
    public void loginOutReachesTheGameAndReloginReopensLoginScreen() throws Exception {
        GameActivity example = Robolectric.buildActivity(GameActivity.class).setup().get();
        String name = account(ADULT);
        accountLogin(name);
        loggedIn();
        SdkCenterManger.getInstance().loginOut(example, true);
        ArrayList<View> shown = new ArrayList<>();
        // findViewsWithText matches text containing the given string, ignoring case.
        example.getWindow().getDecorView().findViewsWithText(shown, "平台注销 true", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        SdkCenterManger.getInstance().showReloginView(game, d -> { });
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("type", 0));
    }

    /**
     * The exit dialog's action answers 退出游戏 with code 0, and its cancel answers 继续游戏 with code 2.
     * The callback joins message and code.
     */
    @Test
    public void exitConfirmAndClose() {
        String[] answer = new String[1];
        SdkCenterManger.getInstance().showExitView(game, (msg, code) -> answer[0] = msg + code);
        ((TipsDialog) dialog()).findViewById(id("gowan_dialog_action")).performClick();
        assertEquals("退出游戏0", answer[0]);
        SdkCenterManger.getInstance().showExitView(game, (msg, code) -> answer[0] = msg + code);
        press("gowan_dialog_cancel");
        assertEquals("继续游戏2", answer[0]);
    }

    /**
     * Clicks a link, builds the WebviewPageActivity it started, and returns the URL last loaded by
     * its WebView, the content view's first child.
     */
    private String page(String link) {
        click(link);
        Intent intent = shadowOf(login).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(WebviewPageActivity.class, intent).setup().get();
        return shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
    }

    /**
     * The agreement link loads the API host's agreement details page, the privacy link loads the
     * SDK privacy URL, and the help link loads the API's kf_qq page. Back on the account page then
     * returns to the phone page, whose game login button is found again.
     */
    @Test
    public void linksOpenTheirPagesAndBackReturns() {
        open();
        click("gowan_login_phone_account_login");
        String api = ConfigJsonCatchUtil.getApiUrl(game);
        assertTrue(page("gowan_register_account_agreement").startsWith(api + "//agreement//details?channel=platform"));
        assertEquals(Constants.getSdkPrivacyUrl(), page("gowan_register_account_secret"));
        assertEquals(api + "/extra/kf_qq", page("gowan_login_account_help"));
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(v("gowan_login_phone_game_login"));
    }
}
