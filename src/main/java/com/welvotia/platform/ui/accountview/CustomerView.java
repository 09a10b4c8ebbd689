/*
 * Adds the view returned by getprogressWebView to itself, so the customer-service web page shows
 * inside the account centre.
 */
package com.welvotia.platform.ui.accountview;

import android.content.Context;

import com.welvotia.platform.ui.CustomerServiceView;

/**
 * 个人中心的客服页面：CustomerServiceView 与它的网页
 */
public class CustomerView extends CustomerServiceView {

    public CustomerView(Context context) {
        super(context);
        addView(getprogressWebView());
    }
}
