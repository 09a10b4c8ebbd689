/*
 * Notice dialog inflated from a layout found by name, with a close icon and a clickable image.
 * Tapping the image dismisses the dialog and then opens the notice target held in the shared init
 * result, either through a view intent or in the in-app web page.
 */
package com.welvotia.platform.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.welvotia.platform.GowanService;
import com.welvotia.platform.WebviewPageActivity;
import com.welvotia.utils.ui.ResUtils;

class NoticeAdDialog extends Dialog {
	public NoticeAdDialog(final Context context, String imageUrl, String url, String title) {
		super(context);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View noticeAdView = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "layout", "gowan_notice_ad"), null);
		ImageView closeView = (ImageView) noticeAdView.findViewById(ResUtils.getResId(context, "id", "gowan_notice_ad_close"));
		closeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The isShowing guard makes a tap after dismissal do nothing.
				if (isShowing()) {
					dismiss();
				}
			}
		});
		ImageView noticeAdImgView = (ImageView) noticeAdView.findViewById(ResUtils.getResId(context, "id", "gowan_notice_ad_img"));
		noticeAdImgView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isShowing()) {
					dismiss();
				}
				
				// The target is read from GowanService.initResult when the image is tapped, so
				// that result and its notice must be set by then. URL type "1" sends an
				// ACTION_VIEW intent for the URI; any other value opens WebviewPageActivity with
				// the URL.
				if ("1".equals(GowanService.initResult.getInitNotice().getUrlType())) {
					Uri uri = Uri.parse(GowanService.initResult.getInitNotice().getUrl());
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					context.startActivity(intent);
				} else {
					Intent webViewIntent = new Intent(context,WebviewPageActivity.class);
					webViewIntent.putExtra("webview_url", GowanService.initResult.getInitNotice().getUrl());
					webViewIntent.putExtra("flag", 1);
					context.startActivity(webViewIntent);
				}
				
			}
		});
		setContentView(noticeAdView);
	}
}
