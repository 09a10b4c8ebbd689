/*
 * Exercises the SDK's pay check, charge page, floating ball, anti-addiction timer, session
 * queries, splash and emulator ban under Robolectric. Each test gets a host activity inited
 * through the SdkCenterManger singleton. login() registers an account through the API client,
 * saves it with type 1, marks the SDK logged in and sets needSystem. Views attached straight to
 * the window manager, such as the ball and the splash, are read from its shadow. Server answers
 * come through callbacks polled by waitFor.
 */
package com.welvotia.platform;

import static com.welvotia.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.entry.PayInfo;
import com.welvotia.platform.entry.PlatformInitInfo;
import com.welvotia.platform.entry.RoleData;
import com.welvotia.platform.sdkfuntion.AntiAddictionSystem.AntiAddictionSystemManager;
import com.welvotia.platform.ui.floatview.FlyingBall;
import com.welvotia.platform.ui.floatview.FlyingBallService;
import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.httpdns.ResultInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.time.Year;
import java.util.List;
import java.util.Scanner;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PaySdkTest {
    private static final String ADULT = "110101199001011234";
    /**
     * The birth year is 12 years before the current year, so getUserAge gives 12 whenever the test
     * runs.
     */
    private static final String CHILD = "110101" + (Year.now().getValue() - 12) + "01011238";
    private final SdkCenterManger sdk = SdkCenterManger.getInstance();
    private Activity game;
    /**
     * Counts init callbacks; the emulator-ban test expects none.
     */
    private int inits;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.init(game, new PlatformInitInfo(), (code, msg) -> inits++);
    }

    /** Registers a fresh account (real-named when idNumber is given) and saves it as the login screens do. */
    private void login(String idNumber) {
        // nanoTime mod 10^11 gives at most 11 digits after p, so repeated calls get new names.
        String name = "p" + System.nanoTime() % 100000000000L;
        ResultInfo[] r = new ResultInfo[1];
        if (idNumber == null) {
            ApiClient.getInstance(game).register(name, "pass1234", x -> r[0] = x);
        } else {
            ApiClient.getInstance(game).registerRealName(name, "pass1234", "张三", idNumber, x -> r[0] = x);
        }
        waitFor(() -> r[0] != null);
        assertEquals(r[0].msg, 0, r[0].code);
        // After saving, the session holds this account, as roleDataAndSessionQueries checks
        // through mSession.sessionId.
        ApiClient.getInstance(game).saveData(1, name, "pass1234", r[0].data);
        // Set directly because no login activity runs. needSystem starts true so a test can see a
        // later answer turn it off.
        GowanService.isLogin = true;
        AntiAddictionSystemManager.needSystem = true;
    }

    /**
     * Filters views attached to the window manager by class, e.g. LinearLayout for the ball and
     * RelativeLayout for the splash.
     */
    private <T extends View> List<T> windows(Class<T> type) {
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews().stream()
                .filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    /**
     * uid comes from the current session, and nanoTime makes each orderId unique. lanscape true
     * asks for a landscape pay page.
     */
    private PayInfo payInfo(int amount) {
        PayInfo info = new PayInfo();
        info.uid = sdk.getUid();
        info.amount = amount;
        info.orderId = "g" + System.nanoTime();
        info.productName = "元宝60";
        info.lanscape = true;
        return info;
    }

    /**
     * The charge view starts GowanH5PActivity with a pay URL carrying p and ts. The page is locked
     * to sensor landscape, its title text contains the amount, and its WebView loads that URL.
     * Fetching the URL returns an order page with 元宝60, 6.00 元 and 未支付.
     */
    @Test
    public void showChargeViewOpensTheEncryptedH5OrderOnThePayHost() throws Exception {
        login(ADULT);
        sdk.showChargeView(game, payInfo(6));
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(GowanH5PActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("url");
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/wap/pay?") && url.contains("p=") && url.contains("ts="));
        Activity page = Robolectric.buildActivity(GowanH5PActivity.class, intent).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) root.getChildAt(0)).getText().toString().contains("6"));
        assertEquals(url, shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl());
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes the whole stream one token.
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(html, html.contains("元宝60") && html.contains("6.00 元") && html.contains("未支付"));
        }
    }

    @Test
    public void payCheckAllowsOrRefusesWithTheServersToast() {
        Boolean[] ok = new Boolean[1];
        // Each row holds an identity number (null for none), an amount, and the expected toast. A
        // null toast means the check passes. No real name is refused, a child's 60 is over the 50
        // limit, and an adult's 6 passes.
        Object[][] cases = {{null, 6, "根据国家规定，请先完成实名认证"}, {CHILD, 60, "您单次充值不能超过50元"}, {ADULT, 6, null}};
        for (Object[] c : cases) {
            login((String) c[0]);
            // Reset so an earlier case's toast can't meet this case's expectation of no toast.
            ShadowToast.reset();
            ok[0] = null;
            sdk.payCheck(game, payInfo((Integer) c[1]), x -> ok[0] = (Boolean) x);
            waitFor(() -> ok[0] != null);
            assertEquals(c[2] == null, ok[0]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // after an allowed check, an answer without wallow_cfg blocks payment
        ResultInfo malformed = new ResultInfo();
        malformed.data = "{\"charge_money\":6}";
        // Handled as an allowed check (last argument true) on data without wallow_cfg. At least
        // one of the three pay flags must end false.
        sdk.doPayCheckResult(game, payInfo(6), malformed, true);
        assertFalse(sdk.payCheckLimit && sdk.payRealName && sdk.payAddictionConfig);
    }

    /**
     * Binds FlyingBallService to a created instance so controlFlowView can reach it. An adult
     * clears needSystem and shows a single LinearLayout ball window, which opens AccountActivity
     * on click and is removed on hide. With no real name, an alert refuses play; its negative
     * button logs out with true and hides the ball.
     */
    @Test
    public void flowViewShowsTheBallAndRunsAntiAddiction() {
        Intent bind = new Intent(game, FlyingBallService.class);
        shadowOf(game.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(game, FlyingBallService.class),
                Robolectric.buildService(FlyingBallService.class, bind).create().get().onBind(bind));
        boolean[] out = new boolean[1];
        sdk.setLoginOutCallBack(new SdkCenterManger.LoginOutCallBack() {
            public void onSuccess(Object obj) { out[0] = (Boolean) obj; }
            public void onFailure(String msg, int code) { }
        });
        // adult: the ball shows, the first report answers op_type 200 and the reports stop
        login(ADULT);
        sdk.controlFlowView(game, true);
        waitFor(() -> !AntiAddictionSystemManager.needSystem);
        assertFalse(FlyingBall.getInstance().isDisappear());
        List<LinearLayout> balls = windows(LinearLayout.class);
        assertEquals(1, balls.size());
        balls.get(0).performClick();
        assertEquals(AccountActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        sdk.controlFlowView(game, false);
        assertTrue(FlyingBall.getInstance().isDisappear());
        assertTrue(windows(LinearLayout.class).isEmpty());
        // no real name: refusal dialog; its button logs out and hides the ball
        login(null);
        sdk.controlFlowView(game, true);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !FlyingBall.getInstance().isDisappear());
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("根据国家规定，请先完成实名认证", shadowOf(refusal).getMessage().toString());
        refusal.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(out[0]);
        assertTrue(FlyingBall.getInstance().isDisappear());
        // a minor with five minutes or less left gets the end-of-play dialog when the time is up (never press: it exits)
        ShadowAlertDialog.reset();
        ResultInfo near = new ResultInfo();
        // op_type 0 with surplus_time 120 means the end dialog is due after 120 s. Idling 119 s
        // shows nothing, and 2 s more shows it.
        near.data = "{\"op_type\":\"0\",\"surplus_time\":120}";
        AntiAddictionSystemManager.needSystem = true;
        // A second activity passed to getInstance; the end dialog must show on this one.
        Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
        AntiAddictionSystemManager.getInstance(recreated).dealUploadResult(near, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(end).getMessage().toString().contains("游戏时长已达到限制上限"));
        Context shownOn = end.getContext();
        while (!(shownOn instanceof Activity)) shownOn = ((ContextWrapper) shownOn).getBaseContext();
        assertSame(recreated, shownOn); // the activity the game handed last, not the one it first gave
    }

    /**
     * With no session the queries give false, an empty uid and age 0. Null RoleData calls leave
     * the last non-null RoleData stored. After login(CHILD), uid is the sessionId as a string, the
     * account is real-named and age is 12. login(null) gives an account without a real name.
     */
    @Test
    public void roleDataAndSessionQueries() {
        GowanService.mSession = null;
        assertFalse(sdk.isRealName());
        assertEquals("", sdk.getUid());
        assertEquals(0, sdk.getUserAge());
        RoleData login = new RoleData(), created = new RoleData();
        sdk.submitExtendDataRoleLogin(game, login);
        sdk.submitExtendDataRoleLogin(game, null);
        assertSame(login, GowanService.roleData);
        sdk.sendExtendDataRoleCreate(game, created);
        sdk.sendExtendDataRoleCreate(game, null);
        assertSame(created, GowanService.roleData);
        login(CHILD);
        assertEquals(String.valueOf(GowanService.mSession.sessionId), sdk.getUid());
        assertTrue(GowanService.mSession.sessionId > 0 && sdk.isRealName());
        assertEquals(12, sdk.getUserAge());
        login(null);
        assertFalse(sdk.isRealName());
    }

    /**
     * initSplash adds a white RelativeLayout window holding the qx_logo image. The callback has
     * not run at 1.9 s and has run by 2.1 s, when the window is gone.
     */
    @Test
    public void initSplashShowsTheLogoOverlayForTwoSeconds() {
        boolean[] called = new boolean[1];
        new SdkApiImpl().initSplash(game, x -> called[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        RelativeLayout splash = windows(RelativeLayout.class).get(0);
        assertEquals(0xFFFFFFFF, ((ColorDrawable) splash.getBackground()).getColor());
        ImageView logo = (ImageView) splash.getChildAt(0);
        assertEquals(game.getResources().getIdentifier("qx_logo", "drawable", game.getPackageName()),
                shadowOf(logo.getBackground()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(called[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(called[0]);
        assertTrue(windows(RelativeLayout.class).isEmpty());
    }

    /**
     * With BAN_EMULATOR switched on and an emulator-style fingerprint, init shows the ban alert
     * and never calls back, and showloginView starts nothing. The finally block turns the ban off
     * in the config and clears the impl's emulatorBanLogin field.
     */
    @Test
    public void bannedEmulatorStopsInitAndLogin() throws Exception {
        // the ban is an asset setting: switch it on in the config as read, only for this test
        ConfigJsonCatchUtil.getBanEmulator(game);
        JSONObject config = ReflectionHelpers.getStaticField(ConfigJsonCatchUtil.class, "config");
        Object impl = ReflectionHelpers.getField(sdk, "impl");
        config.put("BAN_EMULATOR", true);
        try {
            ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
            ShadowAlertDialog.reset();
            inits = 0;
            sdk.init(game, new PlatformInitInfo(), (code, msg) -> inits++);
            AlertDialog ban = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("使用模拟器设备暂不允许登录游戏", shadowOf(ban).getMessage().toString());
            assertEquals(0, inits);
            sdk.showloginView(game, data -> { });
            assertNull(shadowOf(game).getNextStartedActivity());
        } finally {
            config.put("BAN_EMULATOR", false);
            ReflectionHelpers.setField(impl, "emulatorBanLogin", false);
        }
    }
}
