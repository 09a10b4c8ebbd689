/*
 * Declares what the platform SDK offers: initialisation with a callback, login and re-login
 * screens, showing and creating the floating view, the payment screen, release, a debug switch,
 * and forwarding of permission-request results.
 */
package com.welvotia.platform.api;

import android.app.Activity;
import android.content.Context;

import com.welvotia.platform.entry.PayInfo;
import com.welvotia.platform.entry.PlatformInitInfo;

public  interface  SdkApi {

     void init(Activity context, PlatformInitInfo initInfo, InitCallBack initCallBack);

     void showReLogionView(final Activity context, LoginCallBack loginCallBack);

     void showloginView(final Activity context, LoginCallBack loginCallBack);

     void controlFlowView(Activity context, boolean enable);

     void showChargeView(final Activity context, PayInfo gowanPayInfo);

     void DoRelease(Context mContext);

     void setDebuggable(boolean debug);

    void createFloatView(int[] flowViewPosition);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
