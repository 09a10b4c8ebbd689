/*
 * Application-level hooks for a channel, each named after an Application callback; JHSDK forwards
 * attachBaseContext and onCreate to methods of these names.
 */
package com.welvotia.common.service.distribute;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application 的生命周期
 */
public interface IApplication {
    void applicationOnCreate(Application application);

    void attachBaseContext(Application application, Context base);

    void applicationOnAppTrimMemory(Application application, int level);

    void applicationOnAppConfigurationChanged(Application application, Configuration newConfig);

    void applicationOnAppLowMemory(Application application);

    void applicationOnTerminate(Application application);
}
