package com.welvotia.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.welvotia.TestUtil;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.utils.httpdns.ResultInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Requests without a network, or without a server to answer, give the empty answers their callers expect. */
@RunWith(RobolectricTestRunner.class)
public class NoNetworkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static ResultInfo await(ResultInfo[] box) {
        TestUtil.waitFor(() -> box[0] != null);
        return box[0];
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
