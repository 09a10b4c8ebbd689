/*
 * Builds a hint dialog from a style, layout and view ids looked up by name in the host app's
 * package, so those resources must exist there. Callers fill the title, content and button text,
 * then use either the single action button or the two-button row that showBottomAction reveals.
 * The back key is swallowed and outside touches don't cancel. The dialog closes through the close
 * image, once showCloseImage has made it visible, or through click listeners the caller sets,
 * which must call dismiss themselves.
 */
package com.welvotia.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaseHintDialog extends Dialog {

	/**
	 * 标题栏
	 */
	public TextView tvTitleView;
	/**
	 * 内容
	 */
	public TextView tvContentView;
	/**
	 * 单按钮
	 */
	public TextView tvActionView;
	/**
	 * 左按钮
	 */
	public TextView bottomLeftView;
	/**
	 * 右按钮
	 */
	public TextView bottomRightView;
	/**
	 * 关闭图片
	 */
	private ImageView closeView;
	/**
	 * 根部局
	 */
	private RelativeLayout rootView;
	/**
	 * 按钮父布局
	 */
	private LinearLayout llActionView;

	public BaseHintDialog(Context context) {
		super(context, context.getResources().getIdentifier("gowan_gift_dialog", "style", context.getPackageName()));
		init(context);
	}

	/**
	 * The constructor runs this, so every view field is filled before any setter can be called.
	 */
	public void init(Context context) {
		int layoutId = context.getResources().getIdentifier("gowan_base_dialog", "layout", context.getPackageName());
		setContentView(layoutId);
		tvTitleView = (TextView) findViewById(context.getResources()
				.getIdentifier("tv_title", "id", getContext().getPackageName()));
		tvContentView = (TextView) findViewById(context.getResources()
				.getIdentifier("tv_content", "id", getContext().getPackageName()));
		tvActionView = (TextView) findViewById(context.getResources()
				.getIdentifier("tv_action", "id", getContext().getPackageName()));
		closeView = (ImageView) findViewById(context.getResources()
				.getIdentifier("iv_close", "id", getContext().getPackageName()));
		llActionView = (LinearLayout) findViewById(context.getResources()
				.getIdentifier("ll_action", "id", getContext().getPackageName()));
		bottomLeftView = (TextView) findViewById(context.getResources()
				.getIdentifier("tv_left", "id", getContext().getPackageName()));
		bottomRightView = (TextView) findViewById(context.getResources()
				.getIdentifier("tv_right", "id", getContext().getPackageName()));
		rootView = (RelativeLayout) findViewById(context.getResources()
				.getIdentifier("gowan_base_dialog_parent", "id", getContext().getPackageName()));
		// Hidden by default; showCloseImage makes it visible, and it is the only control this
		// class wires to dismiss.
		closeView.setVisibility(View.GONE);
		setCanceledOnTouchOutside(false);// 点空白无法取消弹框

		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returns true for both the down and up events of the back key, so the dialog
				// never acts on a back press and stays open.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});

		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Overloads rather than overrides Dialog.setTitle(CharSequence). A String argument fills the
	 * layout's title text view, while a plain CharSequence still goes to the window title.
	 */
	public void setTitle(String title) {
		tvTitleView.setText(title);
	}

	public void setContent(String content) {
		tvContentView.setText(content);
	}

	public void setAction(String action) {
		tvActionView.setText(action);
	}

	public void setAction(String left, String right) {
		bottomLeftView.setText(left);
		bottomRightView.setText(right);
	}

	public void showCloseImage() {
		closeView.setVisibility(View.VISIBLE);
	}

	/**
	 * Switches from the single button to the left/right pair; setAction(left, right) and
	 * setBottomActionClick fill that pair.
	 */
	public void showBottomAction() {
		tvActionView.setVisibility(View.GONE);
		llActionView.setVisibility(View.VISIBLE);
	}

	/**
	 * Only attaches the listener; the button does not dismiss the dialog unless the listener does.
	 */
	public void setActionClick(View.OnClickListener listener) {
		tvActionView.setOnClickListener(listener);
	}

	public void setBottomActionClick(View.OnClickListener left, View.OnClickListener right) {
		bottomLeftView.setOnClickListener(left);
		bottomRightView.setOnClickListener(right);
	}

	/**
	 * Centres the root's children horizontally, then applies the caller's size params.
	 */
	public void setRootView(LinearLayout.LayoutParams layoutParams) {
		rootView.setGravity(Gravity.CENTER_HORIZONTAL);
		rootView.setLayoutParams(layoutParams);
	}

	public void setDialog(LinearLayout.LayoutParams layoutParams, String title, String content, String action,
                          View.OnClickListener listener) {
		// A null layoutParams keeps the layout's own root sizing. Only the single-button fields
		// are filled here, so this suits the default one-button mode.
		if (layoutParams != null) {
			setRootView(layoutParams);
		}
		tvTitleView.setText(title);
		tvContentView.setText(content);
		tvActionView.setText(action);
		tvActionView.setOnClickListener(listener);
	}
}
