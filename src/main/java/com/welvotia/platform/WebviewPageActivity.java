/*
 * Shows, full screen with JavaScript enabled, the web page whose address arrives in the launching
 * intent's webview_url extra.
 */
package com.welvotia.platform;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页页面：显示 webview_url 的页面
 */
public class WebviewPageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接在本页打开
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // The address is read only here in onCreate, so it stays fixed for the life of this
        // activity instance.
        webView.loadUrl(getIntent().getStringExtra("webview_url"));
    }
}
