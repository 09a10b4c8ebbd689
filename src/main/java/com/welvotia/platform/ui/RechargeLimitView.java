package com.welvotia.platform.ui;

import android.content.Context;
import android.view.View;

public class RechargeLimitView extends View {

    public RechargeLimitView(Context context) {
        super(context);
    }
}
