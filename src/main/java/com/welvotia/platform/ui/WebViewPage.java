/*
 * Frame layout holding a JavaScript-enabled ProgressWebView that fills it; after each page
 * finishes, that page's title is copied into the TextView given to setTitleTextView.
 */
package com.welvotia.platform.ui;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 个人中心里的网页页面，标题显示在给定的 TextView 上
 */
public class WebViewPage extends FrameLayout {

    private Activity activity;
    private TextView titleView;
    private final ProgressWebView webView;

    public WebViewPage(Activity activity) {
        super(activity);
        this.activity = activity;
        webView = new ProgressWebView(activity, null);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a client set, links open inside this view, and onPageFinished updates the title.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Before setTitleTextView is called, or when the page has no title, the shown
                // title stays unchanged.
                if (titleView != null && view.getTitle() != null) {
                    titleView.setText(view.getTitle());
                }
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setTitleTextView(TextView titleView) {
        this.titleView = titleView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
