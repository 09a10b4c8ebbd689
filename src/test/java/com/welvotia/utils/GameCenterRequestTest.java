package com.welvotia.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.welvotia.TestUtil;
import com.welvotia.platform.Constants;
import com.welvotia.platform.GowanService;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.entry.Session;
import com.welvotia.utils.httpdns.ResultInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Needs the stand-in server (stubs/server/GameCenterServer.java) on 127.0.0.1:18080. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterRequestTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static ResultInfo await(ResultInfo[] box) {
        TestUtil.waitFor(() -> box[0] != null);
        return box[0];
    }

    @Test
    public void requestsReachServerEncryptedWithCommonParamsAndRepliesComeBackDecrypted() throws Exception {
        String name = "t" + System.nanoTime() % 1000000000L;
        ResultInfo[] login = new ResultInfo[1];
        ApiClient.getInstance(app).quickLogin(6, name, r -> login[0] = r);
        assertEquals(0, await(login).code);
        JSONObject user = new JSONObject(login[0].data);
        assertEquals(name, user.getString("user_name"));

        GowanService.mSession = new Session();
        GowanService.mSession.sessionId = user.getLong("uid");
        ResultInfo[] info = new ResultInfo[1];
        ApiClientAccount.getInstance(app).userInfo(r -> info[0] = r);
        assertEquals(0, await(info).code);
        assertEquals(name, new JSONObject(info[0].data).getString("user_name"));

        // the update check answers with the sdk_version it got among the common parameters
        String[] reply = new String[1];
        ApiClient.getInstance(app).getSdkVersionMsg(app, s -> reply[0] = s);
        TestUtil.waitFor(() -> reply[0] != null);
        String decrypted = ApiClient.getInstance(app).decryptResponseResult(reply[0]);
        assertEquals(Constants.SDK_VERSION, new JSONObject(decrypted).getString("version"));
    }

    @Test
    public void noNetworkGivesEmptyAnswers() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ApiClient client = new ApiClient(app);
        String[] reply = new String[1];
        client.getSdkVersionMsg(app, s -> reply[0] = s);
        assertEquals("", reply[0]);

        // a request that cannot reach its server answers -1 with empty data
        ResultInfo[] failed = new ResultInfo[1];
        client.postData("http://127.0.0.1:1/user/login", new JSONObject(), r -> failed[0] = r);
        assertEquals(-1, await(failed).code);
        assertEquals("网络异常", failed[0].msg);
        assertEquals("", failed[0].data);
    }
}
