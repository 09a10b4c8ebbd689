/*
 * Shows a two-button AlertDialog and reports the press by handing back that button's own label, so
 * callers compare the result with the ok or cancel string they passed in.
 */
package com.welvotia.utils.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welvotia.utils.callback.Callback1;

public class DialogUtil {

    /** 确认对话框，回调按下按钮的文字 */
    public static void showDialogView(Activity activity, String msg, final String ok, final String cancel, final Callback1<String> callback) {
        // The builder leaves the dialog cancelable, so the back key closes it without calling the
        // callback. If ok and cancel are equal, the two presses cannot be told apart.
        new AlertDialog.Builder(activity).setMessage(msg)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCallBack(ok);
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCallBack(cancel);
                    }
                }).show();
    }
}
