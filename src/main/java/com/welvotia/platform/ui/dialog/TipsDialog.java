/*
 * Reusable prompt dialog with title, content, a confirm button and optional cancel and close
 * controls, inflated from named resources. Setters change the texts and register one confirm and
 * one close listener. Cancel and close share one handler, so both dismiss the dialog and then
 * report onClose.
 */
package com.welvotia.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotia.utils.ui.ResUtils;

public class TipsDialog extends Dialog {
	private TextView title, content, action, cancel;
	private TipsActionListener actionListener;
	private TipsCloseListener closeListener;
	/**
	 * Looked up by name through ResUtils, so it must match a style resource of that name.
	 */
	private static final String CUSTOM_DIALOG_STYLE = "gowanDialog";

	public TipsDialog(Activity activity, boolean hasClose, boolean hasCancel) {
		super(activity, ResUtils.getResId(activity, "style", CUSTOM_DIALOG_STYLE));
		// 只能通过按钮关闭
		setCancelable(false);
		// requestWindowFeature must come before setContentView, or the window rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutInflater.from(activity).inflate(ResUtils.getResId(activity, "layout", "gowan_dialog_tips"), null));
		title = (TextView) findViewById(ResUtils.getResId(activity, "id", "gowan_dialog_title"));
		content = (TextView) findViewById(ResUtils.getResId(activity, "id", "gowan_dialog_content"));
		action = (TextView) findViewById(ResUtils.getResId(activity, "id", "gowan_dialog_action")); // 确认
		cancel = (TextView) findViewById(ResUtils.getResId(activity, "id", "gowan_dialog_cancel")); // 取消
		ImageView close = (ImageView) findViewById(ResUtils.getResId(activity, "id", "gowan_dialog_close")); // 关闭
		// Hidden controls use GONE, so they take no layout space.
		if (!hasClose) {
			close.setVisibility(View.GONE);
		}
		if (!hasCancel) {
			cancel.setVisibility(View.GONE);
		}
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is cancelled before onConfirm runs, so the listener can open another
				// dialog without this one still on screen.
				if (isShowing()) {
					cancel();
				}
				// Listeners are optional; with none set, the buttons only close the dialog.
				if (actionListener != null) {
					actionListener.onConfirm();
				}
			}
		});
		// 取消与关闭都通知关闭
		View.OnClickListener onClose = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowing()) {
					cancel();
				}
				if (closeListener != null) {
					closeListener.onClose();
				}
			}
		};
		cancel.setOnClickListener(onClose);
		close.setOnClickListener(onClose);
	}

	public void setTitleText(String title) {
		this.title.setText(title);
	}

	public void setContentText(String content) {
		this.content.setText(content);
	}

	public void setActionText(String action) {
		this.action.setText(action);
	}

	public void setCancelText(String cancel) {
		this.cancel.setText(cancel);
	}

	public void setOnConfirmListener(TipsActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public void setOnCloseListener(TipsCloseListener listener) {
		this.closeListener = listener;
	}

	public interface TipsActionListener {
		public void onConfirm();
	}

	public interface TipsCloseListener {
		public void onClose();
	}
}
