/*
 * Builds and shows the SDK's dialogs: tip dialogs with optional close and cancel controls, a
 * loading dialog whose frame animation runs only while it is shown, and a notice dialog. The
 * public tip methods differ only in the two flags they pass to one private builder. Every method
 * returns the dialog so the caller can dismiss it later.
 */
package com.welvotia.platform.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welvotia.platform.ui.dialog.TipsDialog;

public class DialogHelper {

	/**
	 * Returns a new dialog that is neither filled nor shown when the activity is null or
	 * finishing, so callers always get an object back but nothing is attached to a window that is
	 * going away.
	 */
	private static TipsDialog showTips(Activity mActivity,
			boolean hasClose, boolean hasCancel,
			String titleTxt, String contentTxt, String actionTxt, String cancelTxt) {

		if (mActivity == null ||mActivity.isFinishing()) {
			return new TipsDialog(mActivity, hasClose, hasCancel);
		}
		TipsDialog dialog = new TipsDialog(mActivity, hasClose, hasCancel);
		dialog.setTitleText(titleTxt);
		dialog.setContentText(contentTxt);
		dialog.setActionText(actionTxt);
		dialog.setCancelText(cancelTxt);
		dialog.show();
		return dialog;
	}
	

	public static TipsDialog showTipsOnlyNoClose(Activity mActivity, 
			String titleTxt, String contentTxt, String actionTxt, String cancelTxt) {

		return showTips(mActivity, false, true, titleTxt,contentTxt,  actionTxt,cancelTxt);
	}


	public static TipsDialog showTipsOnlyNoCancel(Activity mActivity,
                                                  String titleTxt, String contentTxt, String actionTxt) {
		// Passes an empty cancel label because the cancel control is turned off by the flag.
		return showTips(mActivity, true, false, titleTxt,  contentTxt,actionTxt,"" );
	}
	
	public static TipsDialog showTipsNoCloseAndNoCancel(Activity mActivity,
			String titleTxt, String contentTxt, String actionTxt) {
		return showTips(mActivity, false, false, titleTxt,  contentTxt,actionTxt,"" );
	}
	

	public static TipsDialog showTips(Activity mActivity,
			String titleTxt, String contentTxt, String actionTxt, String cancelTxt) {
		return showTips(mActivity, true, true, titleTxt, contentTxt, actionTxt,cancelTxt );
	}

	public static Dialog showProgress(Context mContext, String message, boolean cancelable) {
		final MyProgressDialog progressDialog = new MyProgressDialog(mContext);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);
		// Outside taps never close it, even when cancelable is true, so only the back key (if
		// allowed) or code can dismiss it.
		progressDialog.setCanceledOnTouchOutside(false);
		// Stopping the animation in the dismiss listener pairs with the start below, so it stops
		// however the dialog is closed.
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				
				progressDialog.stopAnimation();
			}
		});
		progressDialog.show();
		progressDialog.startAnimation();
		return progressDialog;
	}
	
	public static Dialog showNoticeAdDialog(final Context context, String imageUrl, String url, String title) {
		Dialog dialog = new NoticeAdDialog(context, imageUrl, url, title);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}
}
