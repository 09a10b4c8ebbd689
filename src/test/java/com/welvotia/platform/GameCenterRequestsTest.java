/*
 * Sends game-center requests directly through ApiClient, ApiClientAccount, SdkExposeApi and
 * QXAdvertApi, with no screens, and checks the server's answers. call and callRaw turn each
 * asynchronous callback into a blocking return by storing the answer and polling until it arrives.
 * Encrypted bodies are read through client.decryptResponseResult. The account requests depend on
 * the static GowanService.mSession, which the test fills from the registration answer. The advert
 * test counts lines in the server's console log instead of reading a reply.
 */
package com.welvotia.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;

import com.welvotia.TestUtil;
import com.welvotia.platform.api.ApiCallBack;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.entry.Session;
import com.welvotia.platform.service.advert.impl.AdvertStatusEnum;
import com.welvotia.platform.service.advert.impl.QXAdvertApi;
import com.welvotia.utils.encode.EncoderUtil;
import com.welvotia.utils.encode.EncryptionUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.verify.StringUtils;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Needs the game-center stand-in (stubs/server/GameCenterServer.java) on 127.0.0.1:18080. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterRequestsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The ApiClient singleton is bound to the Robolectric application and shared by every request
     * in this class.
     */
    private final ApiClient client = ApiClient.getInstance(app);

    /**
     * The callback may run on another thread, so the one-slot box is read only after waitFor sees
     * it filled.
     */
    private static ResultInfo call(Consumer<ApiClient.ResultInfoCallBack> request) {
        ResultInfo[] box = new ResultInfo[1];
        request.accept(r -> box[0] = r);
        TestUtil.waitFor(() -> box[0] != null);
        return box[0];
    }

    /**
     * Same as call, but for requests that hand back the raw string, which the test parses or
     * decrypts itself.
     */
    private static String callRaw(Consumer<ApiCallBack> request) {
        String[] box = new String[1];
        request.accept(r -> box[0] = r);
        TestUtil.waitFor(() -> box[0] != null);
        return box[0];
    }

    @Test
    public void platformLoginAndOrderReturnTheServerAnswer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String channelUser = "dj" + System.nanoTime();
        String[] login = new String[1];
        // The channel user serves as both id and name, with "{}" as extra data. The outer JSON
        // carries the code, and the decrypted body carries the openid. A new nanoTime name makes
        // is_register 1.
        SdkExposeApi.sdkLogin(activity, channelUser, channelUser, "{}", r -> login[0] = r);
        TestUtil.waitFor(() -> login[0] != null);
        assertEquals(0, new JSONObject(login[0]).getInt("code"));
        JSONObject user = new JSONObject(client.decryptResponseResult(login[0]));
        assertEquals(channelUser, user.getString("openid"));
        assertEquals(1, user.getInt("is_register"));

        String[] order = new String[1];
        // Fee "6" returns as money "6.00" inside the order's ext string, and notify_url is echoed
        // there as "ext".
        JSONObject recharge = new JSONObject().put("openid", channelUser).put("fee", "6").put("notify_url", "http://game.example/n");
        SdkExposeApi.sdkCharge(activity, recharge, r -> order[0] = r);
        TestUtil.waitFor(() -> order[0] != null);
        JSONObject data = new JSONObject(client.decryptResponseResult(order[0]));
        JSONObject ext = new JSONObject(data.getString("ext"));
        assertEquals("6.00", ext.getString("money"));
        assertEquals("http://game.example/n", ext.getString("ext"));
        assertFalse(ext.getString("sign").isEmpty());
        assertFalse(data.getString("order_id").isEmpty());
    }

    @Test
    public void requestsWithoutScreenGetTheirAnswers() throws Exception {
        String guest = "q" + System.nanoTime() % 100000000L;
        // Quick login, type 6, returns the guest's own name as user_name.
        ResultInfo quick = call(cb -> client.quickLogin(6, guest, cb));
        assertEquals(guest, new JSONObject(quick.data).getString("user_name"));

        // a phone account; its password is changed by SMS code (mode 1), then by the old password (mode 0)
        String phone = "139" + (10000000 + System.nanoTime() % 90000000L);
        ApiClientAccount account = ApiClientAccount.getInstance(app);
        // Type 2 code request. Its signature and timeout must accompany the SMS code to register
        // the phone.
        JSONObject sms = new JSONObject(call(cb -> account.sendCode(phone, 2, cb)).data);
        String code = TestUtil.smsCode(phone, 1), sign = sms.getString("signature"), timeout = sms.getString("timeout");
        ResultInfo reg = call(cb -> client.register(phone, code, sign, timeout, cb));
        // The later account requests take the user from this static session, so it is filled with
        // the uid from the registration answer. The server names the account "gw" plus the phone
        // number.
        GowanService.mSession = new Session();
        GowanService.mSession.sessionId = new JSONObject(reg.data).getLong("uid");
        ApiClientAccount user = ApiClientAccount.getInstance(app);
        assertEquals("gw" + phone, new JSONObject(call(user::userInfo).data).getString("user_name"));

        // Type 5 code request, used by the SMS mode of the password change.
        JSONObject sms2 = new JSONObject(call(cb -> user.sendCode(phone, 5, cb)).data);
        String code2 = TestUtil.smsCode(phone, 2), sign2 = sms2.getString("signature"), timeout2 = sms2.getString("timeout");
        assertEquals(0, call(cb -> user.updatePassword(1, "first123", "", code2, sign2, timeout2, cb)).code);
        // With mode 0 a wrong old password is answered with code 2002. The right one succeeds, and
        // login then works with the new password.
        assertEquals(2002, call(cb -> user.updatePassword(0, "second123", "wrong1", "", "", "", cb)).code);
        assertEquals(0, call(cb -> user.updatePassword(0, "second123", "first123", "", "", "", cb)).code);
        assertEquals(0, call(cb -> client.login(phone, "second123", cb)).code);

        // an order of this user stays unpaid
        String uid = "" + GowanService.mSession.sessionId;
        JSONObject charge = new JSONObject().put("uid", uid).put("fee", "6");
        String order = callRaw(cb -> client.charge(charge, cb));
        // The order id is decrypted from the charge answer. The state reply has a plain msg and an
        // encrypted status of 0.
        JSONObject query = new JSONObject().put("uid", uid).put("order_id", new JSONObject(client.decryptResponseResult(order)).getString("order_id"));
        String state = callRaw(cb -> client.getOrderState(query, cb));
        assertEquals("未支付", new JSONObject(state).getString("msg"));
        assertEquals(0, new JSONObject(client.decryptResponseResult(state)).getInt("status"));

        // cb::onFinish adapts the ApiCallBack to the callback type getSdkVersionMsg expects.
        String update = callRaw(cb -> client.getSdkVersionMsg(app, cb::onFinish));
        assertEquals(Constants.SDK_VERSION, new JSONObject(client.decryptResponseResult(update)).getString("version"));

        // the charge check keeps its decrypted answer: no real name yet, so paying is refused (type 3)
        String ts = "" + System.currentTimeMillis() / 1000, md5 = EncoderUtil.encodeByMD5(ts);
        String p = EncryptionUtil.encrypt(new JSONObject().put("user_id", uid).put("charge_money", 6).toString(), StringUtils.getEvenStr(md5 + md5));
        String check = callRaw(cb -> client.runChargeCheck(client.getApiUrl() + "/pay/charge_check?p=" + p + "&ts=" + ts, null, cb));
        assertEquals(check, client.getChargeCheckResult());
        assertEquals(3, new JSONObject(check).getJSONObject("wallow_cfg").getInt("type"));
    }

    /** The advert events the log server printed on its console. */
    private static int advertCount() {
        // Counts matches by splitting the log on the phrase. For example, a log with two matches
        // in its middle splits into three pieces, giving 2.
        return TestUtil.serverLog().split("advert event jump_gamecenter from qx").length - 1;
    }

    @Test
    public void advertEventReachesTheLogServer() {
        int before = advertCount();
        // The pool is read by reflection. Each pass waits until its event is logged and no thread
        // is busy, so the second event reuses the first thread and the pool size stays 1.
        ThreadPoolExecutor pool = ReflectionHelpers.getField(QXAdvertApi.getInstance(), "executorService");
        for (int i = 1; i <= 2; i++) { // the second event runs on the thread the first one gave back
            QXAdvertApi.getInstance().reportAdvertEvent(app, AdvertStatusEnum.ON_GAMECENTER_ONCLICK);
            int sent = before + i;
            TestUtil.waitFor(() -> advertCount() >= sent && pool.getActiveCount() == 0);
        }
        assertEquals(1, pool.getPoolSize());
    }
}
