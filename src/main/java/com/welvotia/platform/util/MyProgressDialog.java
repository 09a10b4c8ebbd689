/*
 * Loading dialog with a transparent, dimmed, untitled window whose layout and views are looked up
 * by name through ResUtils. The layout's image must hold an AnimationDrawable, which DialogHelper
 * starts after show and stops on dismiss.
 */
package com.welvotia.platform.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotia.utils.ui.ResUtils;

class MyProgressDialog extends Dialog {
	private TextView mMessage;
	private AnimationDrawable animationDrawable;

	public MyProgressDialog(Context context) {
		super(context);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setDimAmount(0.8f);
		// requestWindowFeature has to run before setContentView, which comes last in this
		// constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "layout", "gowan_loading"), null);
		mMessage = (TextView) v.findViewById(ResUtils.getResId(context, "id", "gowan_loading_message"));
		ImageView iv = (ImageView) v.findViewById(ResUtils.getResId(context, "id", "gowan_loading_img"));
		// The cast throws if the image's drawable is not a frame animation; a null drawable leaves
		// the field null, which the start and stop guards allow for.
		animationDrawable = (AnimationDrawable) iv.getDrawable();
		setContentView(v);
	}

	void setMessage(String message) {
		mMessage.setText(message);
	}
	
	/**
	 * The isRunning checks make repeated start or stop calls do nothing.
	 */
	void startAnimation() {
		if (animationDrawable != null) {
			if (!animationDrawable.isRunning()) {
				animationDrawable.start();
			}
		}
	}
	
	void stopAnimation() {
		if (animationDrawable != null) {
			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
		}
	}
}
