/*
 * TipsDialog preset with fixed agreement texts; callers set the listeners that decide what confirm
 * and cancel do.
 */
package com.welvotia.platform.ui.dialog;

import android.app.Activity;

/**
 * 协议确认框：确认即同意用户协议与隐私政策
 */
public class XieyiAgreeDialog extends TipsDialog {

	public XieyiAgreeDialog(Activity activity, boolean hasClose, boolean hasCancel) {
		super(activity, hasClose, hasCancel);
		setTitleText("用户协议与隐私政策");
		setContentText("请阅读并同意《游戏网络服务协议》与《隐私政策》后继续。");
		setActionText("同意并继续");
		setCancelText("不同意");
	}
}
