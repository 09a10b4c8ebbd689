/*
 * Presents an account name and password for registration, either passed in or generated, and hands
 * them back when the user confirms. The constructor builds the whole dialog from resources looked
 * up by name, fills both fields and wires the confirm and cancel buttons. Callers attach their
 * listeners through the setters before the user taps. Back presses and outside touches are
 * blocked, so the dialog closes through those two buttons. A separate helper saves a screenshot of
 * the activity window into the DCIM directory.
 */
package com.welvotia.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotia.platform.util.Utils;
import com.welvotia.utils.expand.AllCapTransformationMethod;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.ui.ResUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class RegisterDialog extends Dialog {
	private TextView action, title, content, accountAgreement, accountSecret, registerAccountUsername, registerAccountPassword;
	private ImageView cancel, close;
	private TipsActionListener actionListener;
	private TipsCloseListener closeListener;
	private TipsCancelListener cancelListener;
	/**
	 * These hold the credentials reported to the confirm listener. They come from the arguments or
	 * the generator, not from what the text views display.
	 */
	String autoUserName;
	String autoPassword;
	private static final String CUSTOM_DIALOG_STYLE = "gowanDialog";

	public RegisterDialog(final Activity activity, Boolean isAutoVerifyAccount, Boolean isAutoRegister,String autoUserName,String autoPassword) {
		super(activity, ResUtils.getResId(activity, "style", CUSTOM_DIALOG_STYLE));
		setCanceledOnTouchOutside(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutInflater.from(activity).inflate(ResUtils.getResId(activity, "layout", "gowan_dialog_register"), null));
		action = (TextView)findViewById(ResUtils.getResId(activity, "id", "gowan_dialog_action")); // 按钮
		cancel = (ImageView)findViewById(ResUtils.getResId(activity, "id", "gowan_dialog_cancel")); // 关闭
		registerAccountUsername = (TextView)findViewById(ResUtils.getResId(activity, "id", "gowan_login_account_username"));
		registerAccountPassword = (TextView)findViewById(ResUtils.getResId(activity, "id", "gowan_login_account_password"));

		//自动生成的账号
		if(!TextUtils.isEmpty(autoUserName)){
			this.autoUserName=autoUserName;
			registerAccountUsername.setText(autoUserName);
		} else {
			// Display only: the transformation changes how the generated name looks, while
			// autoUserName keeps the generated value that is passed on.
			registerAccountUsername.setTransformationMethod(new AllCapTransformationMethod());
			this.autoUserName = Utils.getRandomUserNameOrPassword();
			registerAccountUsername.setText(this.autoUserName);
		}

		//自动生成的密码
		if(!TextUtils.isEmpty(autoPassword)){
			this.autoPassword=autoPassword;
			registerAccountPassword.setText(autoPassword);
		} else {
			this.autoPassword = Utils.getRandomUserNameOrPassword();
			registerAccountPassword.setText(this.autoPassword);
		}

		// Without auto-register the cancel image is hidden, leaving confirm as the only way out.
		if (!isAutoRegister) {
			cancel.setVisibility(View.GONE);
		}

		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancels before the callback, so the listener runs with the dialog already
				// closing.
				if (isShowing()) {
					cancel();
				}
				if (actionListener != null) {
					actionListener.onConfirm(RegisterDialog.this.autoUserName, RegisterDialog.this.autoPassword);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowing()) {
					cancel();
				}
				if (cancelListener != null) {
					cancelListener.onCancel();
				}
			}
		});

	}

	public void setCancelText(String cancelText) {
		if (TextUtils.isEmpty(cancelText)) {
			return;
		}
	}

	public void setActionText(String action) {
		if (TextUtils.isEmpty(action)) {
			return;
		}
		this.action.setText(action);
	}

	public void setOnConfirmListener(TipsActionListener actionListener) {
		this.actionListener = actionListener;
	}

	/**
	 * These setters take this class's own interfaces, so they overload rather than replace
	 * Dialog.setOnCancelListener.
	 */
	public void setOnCancelListener(TipsCancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public void setOnCloseListener(TipsCloseListener listener) {
		this.closeListener = listener;
	}

	/**
	 * Consumes the back key before Dialog's default handling, so back never closes the dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public interface TipsCancelListener {
		public void onCancel();
	}

	public interface TipsActionListener {
		public void onConfirm(String autoUserName, String autoPassword);
	}

	public interface TipsCloseListener {
		public void onClose();
	}

	private void sceenshot_pic(Activity activity) {
		View dView = activity.getWindow().getDecorView();
		// Building the cache renders the activity's decor view into a bitmap; the dialog's own
		// window is not part of that view.
		dView.setDrawingCacheEnabled(true);
		dView.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(dView.getDrawingCache());
		if (bitmap != null) {
			try {
				File dicm = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				// A random UUID name makes a clash unlikely, and any existing file with that name
				// is deleted first.
				String savePath = dicm.getPath() + "/" + UUID.randomUUID().toString().trim() + ".png";
				File file = new File(savePath);
				FLoggerUtil.d("保存路径为" + savePath);
				if (file.exists()) {
					file.delete();
				}
				FLoggerUtil.d("开始截屏！");
				FileOutputStream fos = new FileOutputStream(file);
				// PNG is lossless, so the quality value of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				FLoggerUtil.d("截图已保存！");
				String[] paths = new String[] { savePath };

				// 将文件保存到媒体库
				MediaScannerConnection.scanFile(activity, paths, null, null);
			} catch (Exception e) {
				// Any I/O or permission failure is only logged.
				FLoggerUtil.d(e);

			}

		}
	}

}
