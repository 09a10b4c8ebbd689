// Stand-in for the Downjoy (当乐) channel SDK 4.9.3, a sign-in and billing service that can't be had here.
package com.downjoy;

import android.app.Application;
import android.content.Context;

public class DownjoyApplication {
    public static void onAppCreate() {
    }

    public static void onAttachBaseContext(Application application, Context base) {
    }
}
