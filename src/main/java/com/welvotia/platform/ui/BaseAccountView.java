/*
 * Base layout for account-center screens, giving subclasses shared helpers. These build a web page
 * view, notify refresh listeners kept in a static list on AccountActivity, and show hint dialogs.
 * The many show* methods only fill fixed titles, texts and button labels into two showDialog
 * variants. One variant has a single button and a callback; the other has two buttons and click
 * listeners. Each dialog shown replaces the baseHintDialog field, so that field refers to the most
 * recent one.
 */
package com.welvotia.platform.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvotia.platform.AccountActivity;
import com.welvotia.platform.ui.dialog.BaseHintDialog;
import com.welvotia.utils.futils.LoggerUtil;

import java.util.ArrayList;

/**
 * BaseAccountView
 * 账户直属下界面的基础视图类
 */

public abstract class BaseAccountView extends RelativeLayout {

    /**
     * Only the one-argument constructor sets this from AccountActivity.getInstance(). The two
     * attribute-based constructors leave it null until setActivity is called.
     */
    AccountActivity accountActivity;
    BaseHintDialog baseHintDialog;
    Dialog loadDialog;

    public BaseAccountView(Context context) {
        super(context);
        init();
    }

    private void init() {
        accountActivity = AccountActivity.getInstance();
    }

    public BaseAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Static, so it is shared by every instance of every subclass; each initWebView call replaces
     * it with a new page.
     */
    public static WebViewPage webViewPage;

    public View initWebView(String url, Activity activity) {
        return initWebView(url, activity, null);
    }

    /**
     * Builds a new page and binds the activity. It passes the title view to the page only when one
     * is given, starts loading the url, and returns the page for the caller to place in its
     * layout.
     */
    public View initWebView(String url, Activity activity, TextView tv_title) {
        webViewPage = new WebViewPage(activity);
        webViewPage.setActivity(activity);

        if (tv_title != null) {
            webViewPage.setTitleTextView(tv_title);
        }

        webViewPage.loadUrl(url);

        return webViewPage;
    }

    public void setActivity(AccountActivity accountActivity) {
        this.accountActivity = accountActivity;
    }

    public void refreshView() {
        // Calls every registered listener in registration order; a missing or empty list does
        // nothing.
        if (AccountActivity.onRefreshViews != null && AccountActivity.onRefreshViews.size() > 0) {
            for (OnRefreshView view : AccountActivity.onRefreshViews) {
                view.onRefreshView();
            }
        }
    }

    /**
     * Creates the shared list on first registration. Listeners are only added here, never removed.
     * The same listener added twice runs twice on each refresh.
     */
    protected void setOnRefreshView(OnRefreshView onRefreshView) {
        if (AccountActivity.onRefreshViews == null) {
            AccountActivity.onRefreshViews = new ArrayList<>();
        }
        AccountActivity.onRefreshViews.add(onRefreshView);
        LoggerUtil.d("onRefreshView.tostring " + " " + onRefreshView.toString());
    }


    /**
     * 展示解绑前安全提示弹窗（继续解绑/重置密码）
     */
    public BaseHintDialog showUnBindPhoneHint(String username, View.OnClickListener action, View.OnClickListener bottomAction) {
        // The username is wrapped in double quotes inside the message, so abc appears as "abc",
        // followed by a second line of warning.
        String content = "请谨记账号" + "\"" + username + "\"" + "的登录密码\n"
                + "解绑手机后若密码丢失,无法找回";
        // The first listener handles the top button (continue unbinding) and the second the bottom
        // button (reset password). The dialog is returned so the caller keeps a handle to it.
        return showDialog("账号安全提示", content, "继续解绑", "重置密码", action, bottomAction);
    }

    /**
     * 展示解绑成功提示弹窗
     */
    public void showUnBindPhoneOk(String username, String password, HintDialogCallback callback) {
        // Username and password are quoted into the message for the user to save. The callback
        // runs after the single button closes the dialog.
        showDialog("解绑成功"
                , "解绑手机成功，当前账号" + "\"" + username + "\"" + "，密码" + "\"" + password + "\",以防丢失请截图储存"
                , "回到个人中心", callback);
    }

    public void showBindPhoneOk(HintDialogCallback callback) {
        showDialog("绑定成功"
                , "绑定手机成功"
                , "回到个人中心", callback);
    }


    /**
     * Error dialogs pass a null callback, so their button only closes the dialog.
     */
    public void showUnBindPhoneErr() {
        showDialog("解绑失败"
                , "解绑手机失败，请再试一试"
                , "再试一次", null);
    }

    public void showBindPhoneErr() {
        showDialog("绑定失败"
                , "绑定手机失败，请再试一试"
                , "再试一次", null);
    }


    public void showUpdatePwdOk(HintDialogCallback callback) {
        showDialog("修改密码成功"
                , "修改密码成功"
                , "回到个人中心", callback);
    }

    /**
     * Shows the caller's message as content; the no-argument overload below uses fixed text
     * instead.
     */
    public void showUpdatePwdErr(String message) {
        showDialog("修改密码失败"
                , message
                , "再试一次", null);
    }
    public void showUpdatePwdErr() {
        showDialog("修改密码失败"
                , "修改密码失败，请再试一试"
                , "再试一次", null);
    }

    public void showRechargeLimitOk(HintDialogCallback callback) {
        showDialog("设置成功"
                , "设置充值限额成功"
                , "回到个人中心", callback);
    }

    public void showRechargeLimitErr() {
        showDialog("设置失败"
                , "设置充值限额失败，请再试一试"
                , "再试一次", null);
    }

    public void showRealNameErr() {
        showDialog("认证失败"
                , "实名认证信息失败，请再试一试"
                , "再试一次", null);
    }


    public void showSaveUserinfoOk(HintDialogCallback callback) {
        showDialog("保存成功"
                , "保存信息成功"
                , "回到个人中心", callback);
    }

    public void showSaveUserinfoErr() {
        showDialog("保存失败"
                , "保存信息失败，请再试一试"
                , "再试一次", null);
    }


    /**
     * Same text as the two email variants below, but with no callback.
     */
    public void showEmailDialogOk() {
        showDialog("邮件已发送"
                , "请进入邮箱查收并点击链接\n（邮件有效期为1小时）"
                , "我知道了", null);
    }

    public void showBindEmailDialogOk(HintDialogCallback callback) {
        showDialog("邮件已发送"
                , "请进入邮箱查收并点击链接\n（邮件有效期为1小时）"
                , "我知道了", callback);
    }

    public void showUnbindEmailDialogOk(HintDialogCallback callback) {
        showDialog("邮件已发送"
                , "请进入邮箱查收并点击链接\n（邮件有效期为1小时）"
                , "我知道了", callback);
    }


    public void showPasswordLengthShort() {
        showDialog("密码长度不符合要求"
                , "您设置的新密码长度不符合要求\n请重新填写"
                , "再试一次", null);
    }

    public void showPasswordErr() {
        showDialog("当前密码填写错误"
                , "您当前填写的密码有误，请确认后重新填写"
                , "再试一次", null);
    }


    /**
     * 展示弹窗（单个按钮）
     */
    public void showDialog(String title, String content, final String action, final HintDialogCallback dialogCallback) {
        // The listener captures this local rather than the field. It therefore closes this dialog
        // even after baseHintDialog has been replaced by a later one.
        final BaseHintDialog hintDialog = new BaseHintDialog(getContext());
        baseHintDialog = hintDialog;
        baseHintDialog.setTitle(title);
        baseHintDialog.setContent(content);
        baseHintDialog.setAction(action);
        baseHintDialog.setActionClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this dialog before running the callback; a null callback just closes it.
                hintDialog.dismiss();
                if (dialogCallback != null) {
                    dialogCallback.dismiss();
                }
            }
        });
        baseHintDialog.show();
    }

    /**
     * 展示弹窗（带有上下按钮）
     */
    public BaseHintDialog showDialog(String title, String content, final String action, final String bottomAction, View.OnClickListener actionClick, View.OnClickListener bottomActionClick) {
        // Unlike the single-button variant, this code adds no dismiss step. The listeners passed
        // in decide what each button does.
        baseHintDialog = new BaseHintDialog(getContext());
        baseHintDialog.setTitle(title);
        baseHintDialog.setContent(content);
        baseHintDialog.setAction(action, bottomAction);
        baseHintDialog.showBottomAction();
        baseHintDialog.setBottomActionClick(actionClick, bottomActionClick);
        baseHintDialog.show();
        return baseHintDialog;
    }

    /**
     * Implemented by screens that update themselves when refreshView runs.
     */
    public interface OnRefreshView {
        void onRefreshView();
    }

    /**
     * Runs after a single-button dialog's button has closed that dialog.
     */
    public interface HintDialogCallback {
        void dismiss();
    }

}
