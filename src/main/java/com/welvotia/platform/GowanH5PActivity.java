/*
 * Shows a payment page: a centred line with the amount extra above a WebView that fills the rest
 * of the height and loads the url extra with JavaScript and DOM storage on.
 */
package com.welvotia.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * H5 支付页：在 WebView 中打开 SdkApiImpl.showChargeView 生成的订单地址
 */
public class GowanH5PActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Lanscape true gives sensor landscape; false or missing gives fixed portrait, not sensor
		// portrait.
		setRequestedOrientation(intent.getBooleanExtra("Lanscape", false)
				? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView amount = new TextView(this);
		amount.setGravity(Gravity.CENTER);
		amount.setPadding(0, 20, 0, 20);
		// A missing amount extra is shown as the text null.
		amount.setText("支付金额：" + intent.getStringExtra("amount") + "元");
		root.addView(amount);

		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// 页面内跳转仍留在本页
		webView.setWebViewClient(new WebViewClient());
		// Height 0 with weight 1 makes the WebView take all the height left below the amount line.
		root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		webView.loadUrl(intent.getStringExtra("url"));
	}
}
