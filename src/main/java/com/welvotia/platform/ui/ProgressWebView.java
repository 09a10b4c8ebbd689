/*
 * WebView with a thin horizontal progress bar pinned to its top edge and driven by page-load
 * progress.
 */
package com.welvotia.platform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的 WebView
 */
public class ProgressWebView extends WebView {

    private final ProgressBar progressBar;
    private boolean progressBarVisible = true;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // AbsoluteLayout params place the bar at x 0, y 0, full width and 6 pixels high.
        addView(progressBar, new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 6, 0, 0));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar shows only while progress is under 100 and the caller allows it: 40
                // shows it, 100 hides it.
                progressBar.setVisibility(progressBarVisible && newProgress < 100 ? VISIBLE : GONE);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    public void setProgressBarVisible(boolean visible) {
        progressBarVisible = visible;
        // Turning it on shows the bar at once, even on a finished page, until the next progress
        // callback hides it.
        progressBar.setVisibility(visible ? VISIBLE : GONE);
    }
}
