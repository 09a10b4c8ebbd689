/*
 * Application subclass that hands process creation and base-context attachment to the JHSDK
 * singleton, each right after the framework's own super call.
 */
package com.welvotia.channel;

import android.app.Application;
import android.content.Context;

import com.welvotia.common.JHSDK;

public class AppApplication extends Application {

    @Override
    public void onCreate() {

        super.onCreate();
        JHSDK.getInstance().applicationOnCreate(this);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        JHSDK.getInstance().applicationAttachBaseContext(this,base);

    }

}
