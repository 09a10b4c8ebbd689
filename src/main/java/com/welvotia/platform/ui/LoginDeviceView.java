/*
 * View subclass that adds nothing beyond android.view.View's own behaviour.
 */
package com.welvotia.platform.ui;

import android.content.Context;
import android.view.View;

public class LoginDeviceView extends View {

    public LoginDeviceView(Context context) {
        super(context);
    }
}
