/*
 * Reports a game-center click as an advert log. Each call stores the given context, then hands a
 * task to a cached thread pool. The task builds a small JSON payload and sends it through the API
 * client. The singleton and its pool are created on first use and shared by every caller.
 */
package com.welvotia.platform.service.advert.impl;

import android.content.Context;
import android.os.Looper;

import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.service.advert.AdvertSdkObserver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class QXAdvertApi implements AdvertSdkObserver {

    private static QXAdvertApi advertImpl;

    private QXAdvertApi() {

    }

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static QXAdvertApi getInstance() {
        if (advertImpl == null) {
            advertImpl = new QXAdvertApi();
        }
        return advertImpl;
    }

    ExecutorService executorService = Executors.newCachedThreadPool();
    private Context mContext;

    @Override
    public void reportAdvertEvent(Context context, AdvertStatusEnum advertStatusEnum) {
        // The task reads this field when it runs, not the argument. A later call that stores
        // another context before the task starts changes which context that task uses.
        mContext = context;
        switch (advertStatusEnum) {
            case ON_GAMECENTER_ONCLICK:
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Gives this pool thread a message queue before the log call (kept when the
                        // thread is reused); the looper is quit before Looper.loop, so the thread returns.
                        if (Looper.myLooper() == null) {
                            Looper.prepare();
                        }
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // The payload sent is {"type":"jump_gamecenter","platform_type":"qx"}.
                            // If a put fails, the JSON is still sent with whatever keys were
                            // already added.
                            jsonObject.put("type", "jump_gamecenter");
                            jsonObject.put("platform_type", "qx");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ApiClient.getInstance(mContext).sendAdvertLog(jsonObject);
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                });
                break;
        }
    }
}
