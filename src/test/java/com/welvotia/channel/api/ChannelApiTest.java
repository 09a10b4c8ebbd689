/*
 * Drives the game-facing JHSDK singleton and checks what its ChannelApi forwards to Downjoy and
 * what it reports back to the game. Each test starts from a new singleton and reads or replaces
 * the api's fields directly, reaching private ones by reflection. The game listener appends each
 * callback to a list, and the Recorder subclass of Downjoy does the same for each Downjoy call, so
 * assertions compare both content and order. The tests expect init before login, payment, role
 * reports and lifecycle forwarding. They wait for server answers either by idling the Robolectric
 * main looper or by polling with TestUtil.waitFor.
 */
package com.welvotia.channel.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.ResultListener;
import com.welvotia.TestUtil;
import com.welvotia.common.JHSDK;
import com.welvotia.common.model.JHInitParams;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.JHRoleData;
import com.welvotia.common.model.User;
import com.welvotia.common.service.distribute.IPlatformCallback;
import com.welvotia.utils.httpdns.HttpsRequest;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** The game's calls into JHSDK, through ChannelApi to the Downjoy stand-in and the game-center server. */
@RunWith(RobolectricTestRunner.class)
public class ChannelApiTest {
    /**
     * Holds one short string per game callback, in arrival order. After init and login it is
     * ["init", "login <account>"].
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Only four callbacks are recorded. onPaySuccess keeps the order id, so a test can tell which
     * order was reported paid.
     */
    private final JHSDK.onSDKListener game = new JHSDK.onSDKListener() {
        public void onInitSuccess() { heard.add("init"); }
        public void onLoginSuccess(User user) { heard.add("login " + user.userId); }
        public void onLogout() { heard.add("logout"); }
        public void onPaySuccess(JHOrder order) { heard.add("paid " + order.getOrderId()); }
    };
    private JHSDK sdk;
    private ChannelApi api;
    private Activity activity;

    /** Records what reaches Downjoy; answers a payment as paid when told to. */
    static class Recorder extends Downjoy {
        /**
         * Each entry joins the call's arguments with spaces, so one string equality checks both
         * which call came and the order of its arguments.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * When true, openPaymentDialog answers at once with code 2000 and opens no UI. When false,
         * the real dialog opens and the payment test sees nothing reach the game.
         */
        boolean paid;

        @Override
        public void openPaymentDialog(Activity a, Float amount, String productId, String productName, String des, String orderId,
                                      String notifyUrl, String serverId, String serverName, String roleId, String roleName,
                                      String sign, CallbackListener<String> listener) {
            // The amount is a Float, so 6 is recorded as "6.0". The description and notify URL are
            // left out of the record.
            calls.add(String.join(" ", amount.toString(), productId, productName, serverId, serverName, roleId, roleName, orderId, sign));
            if (paid) listener.callback(2000, "");
            else super.openPaymentDialog(a, amount, productId, productName, des, orderId, notifyUrl, serverId, serverName, roleId, roleName, sign, listener);
        }

        @Override
        public void submitGameRoleData(String zoneId, String zoneName, String roleId, String roleName, long c, long l,
                                       String roleLevel, int fromType, ResultListener listener) {
            // fromType goes last, so the three role-report kinds differ only in the final token,
            // for example "... 42 1".
            calls.add(String.join(" ", zoneId, zoneName, roleId, roleName, roleLevel, "" + fromType));
        }

        /**
         * Each lifecycle call records one word. onActivityResult keeps its request code, so
         * request 7 is recorded as "result 7".
         */
        public void onStart(Activity a) { calls.add("start"); }
        public void onRestart(Activity a) { calls.add("restart"); }
        public void resume(Activity a) { calls.add("resume"); }
        public void pause() { calls.add("pause"); }
        public void onStop(Activity a) { calls.add("stop"); }
        public void onConfigurationChanged(Configuration c) { calls.add("configuration"); }
        public void onActivityResult(Activity a, int request, int result, Intent data) { calls.add("result " + request); }
        public void onNewIntent(Activity a, Intent intent) { calls.add("intent"); }
        public void destroy() { calls.add("destroy"); }
    }

    /**
     * Looks the field up only on the given class, not its superclasses, so the owner's declaring
     * class must be passed. A renamed field makes getDeclaredField throw and fails the test.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Before
    public void freshSdk() throws Exception {
        // Clearing the static instance makes getInstance build a new JHSDK and ChannelApi. Without
        // it, init state and a replaced downjoy from one test would carry into the next.
        Field instance = JHSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        sdk = JHSDK.getInstance();
        api = (ChannelApi) field(sdk, JHSDK.class, "channelApi");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Advances the main looper's clock by ms and runs every message that falls due. Delayed posts
     * therefore run without real waiting, and idle(0) runs only what is already queued.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Every report uses the same role, so the three Downjoy calls in the role test differ only by
     * fromType.
     */
    private JHRoleData role() {
        JHRoleData role = new JHRoleData();
        role.setServceId("3");
        role.setServceName("三服");
        role.setRoleId("r9");
        role.setRoleName("阿青");
        role.setRoleLevel("42");
        return role;
    }

    @Test
    public void initReadsMetaDataAndTellsTheGame() throws Exception {
        // init calls back synchronously: heard is checked without idling.
        sdk.init(activity, new JHInitParams(), game);
        assertEquals(Arrays.asList("init"), heard);
        assertEquals("10086", field(api, ChannelApi.class, "appId"));
        assertEquals("2024", field(api, ChannelApi.class, "merchant_id"));
        assertEquals("sdkdemokey", field(api, ChannelApi.class, "appKey"));
        assertEquals("1", field(api, ChannelApi.class, "server_seq_num"));
    }

    private String login() {
        // Login is called before init. Even after 2.5 s of looper time no dialog appears, which
        // shows the request is held until init.
        sdk.login(activity);
        idle(2500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Only after init and another second of idling does the account-entry dialog show.
        sdk.init(activity, new JHInitParams(), game);
        idle(1000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A random 8-character suffix gives each run a new channel account at the server.
        String account = "dj" + UUID.randomUUID().toString().substring(0, 8);
        ((EditText) shadowOf(dialog).getView()).setText(account);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // openId is set only when the server's verification answer arrives, which happens on
        // another thread, so the test polls for it.
        TestUtil.waitFor(() -> account.equals(api.openId));
        return account;
    }

    @Test
    public void loginWaitsForInitAndIsVerifiedAtTheServer() {
        String account = login();
        assertEquals(account, api.getUserId());
        assertEquals(Arrays.asList("init", "login " + account), heard);

        // a verification reply that isn't JSON is dropped: no crash, the openid stays
        api.implCallback = new IPlatformCallback() {
            public void onLoginSuccess(String uid, String userName, JSONObject extra, String session, Handler handler) {
                Message msg = handler.obtainMessage();
                msg.getData().putString("data", "");
                handler.sendMessage(msg);
            }
            public void getOrderId(JSONObject params, JHOrder order, HttpsRequest.ResultInfoCallBack callBack) { }
        };
        sdk.login(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("dj2");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // openId still holds the first account, not "dj2".
        assertEquals(account, api.openId);
    }

    @Test
    public void payTakesTheServersOrderAndOnlyAPaidAnswerReachesTheGame() throws Exception {
        login();
        // The Recorder is installed only after login, so login goes through the default downjoy
        // while payment goes through the recorder.
        Recorder downjoy = new Recorder();
        api.downjoy = downjoy;
        JHOrder order = new JHOrder();
        order.setAmount("6");
        order.setProductId("gem60");
        order.setProductName("60钻石");
        order.setServerId("3");
        order.setServerName("三服");
        order.setRoleId("r9");
        order.setRoleName("阿青");
        sdk.pay(activity, order);
        // Payment first fetches an order from the server, so Downjoy is reached only later. The
        // test polls until the first call is recorded.
        TestUtil.waitFor(() -> !downjoy.calls.isEmpty());
        String sign = (String) field(api, ChannelApi.class, "sign");
        assertFalse(sign.isEmpty() || order.getOrderId().isEmpty());
        // The server's money string has two decimals ("6.00"), while Downjoy is handed the amount
        // as a Float, recorded as "6.0".
        assertEquals("6.00", field(api, ChannelApi.class, "money"));
        assertEquals("6.0 gem60 60钻石 3 三服 r9 阿青 " + order.getOrderId() + " " + sign, downjoy.calls.get(0));
        // The first attempt goes to the unpaid dialog, so the game has heard only init and login.
        assertEquals(2, heard.size());

        downjoy.paid = true;
        // The same order is paid again, and the immediate 2000 answer makes the game hear "paid"
        // with the server's order id.
        sdk.pay(activity, order);
        TestUtil.waitFor(() -> heard.size() == 3);
        assertEquals("paid " + order.getOrderId(), heard.get(2));

        // an order ext without money opens the payment at 0 instead of crashing
        downjoy.paid = false;
        // This ext carries a notify URL and a sign but no money. api.pay is called directly,
        // bypassing the server order, so Downjoy gets amount 0.0 and sign "s1". The record is at
        // index 2 after the two earlier attempts.
        order.setExt("{\"ext\":\"http://127.0.0.1:18080/notify\",\"sign\":\"s1\"}");
        api.pay(activity, order);
        assertEquals("0.0 gem60 60钻石 3 三服 r9 阿青 " + order.getOrderId() + " s1", downjoy.calls.get(2));
    }

    @Test
    public void logoutTellsTheGameAndExitAsks() {
        sdk.init(activity, new JHInitParams(), game);
        // The logout callback arrives synchronously, right after init.
        sdk.logout(activity);
        assertEquals(Arrays.asList("init", "logout"), heard);

        sdk.exit(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", shadowOf(dialog).getTitle());
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // "退出" ends the process (System.exit), so the test stays
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void roleReportsReachDownjoyWithTheirFromType() {
        sdk.init(activity, new JHInitParams(), game);
        Recorder downjoy = new Recorder();
        api.downjoy = downjoy;
        sdk.submitGameData(activity, role());
        sdk.roleCreate(activity, role());
        sdk.roleLevelUpdate(activity, role());
        // fromType is 1 for submitGameData, 2 for roleCreate and 3 for roleLevelUpdate.
        assertEquals(Arrays.asList("3 三服 r9 阿青 42 1", "3 三服 r9 阿青 42 2", "3 三服 r9 阿青 42 3"), downjoy.calls);
    }

    /**
     * Nine SDK calls. Once forwarding is on, each is expected to produce exactly one Downjoy
     * record, in this order.
     */
    private void lifecycle() {
        sdk.onStart(activity);
        sdk.onRestart(activity);
        sdk.onResume(activity);
        sdk.onPause(activity);
        sdk.onStop(activity);
        sdk.onConfigurationChanged(new Configuration());
        sdk.onActivityResult(7, Activity.RESULT_OK, null);
        sdk.onNewIntent(new Intent());
        sdk.onDestroy(activity);
    }

    @Test
    public void lifecycleReachesDownjoyOnlyAfterInit() {
        Recorder downjoy = new Recorder();
        api.downjoy = downjoy;
        lifecycle();
        // Before init, none of the nine calls reach downjoy.
        assertTrue(downjoy.calls.isEmpty());

        sdk.init(activity, new JHInitParams(), game);
        // The recorder is assigned again after init so that the forwarded calls land in it.
        api.downjoy = downjoy;
        lifecycle();
        assertEquals(Arrays.asList("start", "restart", "resume", "pause", "stop", "configuration", "result 7", "intent",
                "destroy"), downjoy.calls);
        // onDestroy clears api.downjoy.
        assertNull(api.downjoy);
        // after destroy (a recreated activity) the calls wait for init again
        lifecycle();
        // The third run adds nothing, so the count stays at the nine from the second run.
        assertEquals(9, downjoy.calls.size());
    }

    @Test
    public void channelFacts() {
        assertEquals("dangle", api.getPlatformName());
        assertEquals("4.9.3", api.getPlatformVersion());
        assertTrue(api.hasExitView());
        assertTrue(api.isNeedChargeSign());
    }
}
