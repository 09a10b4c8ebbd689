/*
 * Lazily created singleton that shows short toasts using the Application held by SdkCenterManger,
 * so it needs no Activity but does need that Application set first.
 */
package com.welvotia.utils.ui;

import android.widget.Toast;

import com.welvotia.platform.SdkCenterManger;

public class ToastUtil {

    private static ToastUtil toastUtil;

    public static synchronized ToastUtil getToastUtil() {
        if (toastUtil == null) {
            toastUtil = new ToastUtil();
        }
        return toastUtil;
    }

    public void showToast(String msg) {
        Toast.makeText(SdkCenterManger.getInstance().mApplication, msg, Toast.LENGTH_SHORT).show();
    }
}
