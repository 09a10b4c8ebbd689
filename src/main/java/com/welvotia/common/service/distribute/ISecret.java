/*
 * Privacy and user-agreement prompts, each reporting back through a Callback1.
 */
package com.welvotia.common.service.distribute;

import android.app.Activity;

import com.welvotia.utils.callback.Callback1;

/**
 * 隐私协议
 */
public interface ISecret {
    void showPrivacy(Activity activity, Callback1 callback);

    void onUserAgreement(Activity activity, Callback1 callback);
}
