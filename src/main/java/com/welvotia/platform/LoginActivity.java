/*
 * Runs the login and registration flow as a stack of BaseStackView pages, showing one at a time in
 * a FrameLayout. Every page gets this activity as its click listener, and onClick routes on the
 * clicked view's Integer tag: some tags push a page or return to one, others call an action on the
 * page currently on top. backTo reuses an existing page of a class by trimming the stack above it.
 * Back pops a page but never closes the first one, so the activity cannot be left that way without
 * logging in.
 */
package com.welvotia.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.ui.stackview.AccountLoginView;
import com.welvotia.platform.ui.stackview.AccountRealNameRegisterView;
import com.welvotia.platform.ui.stackview.BaseStackView;
import com.welvotia.platform.ui.stackview.PasswordForgetUpdateView;
import com.welvotia.platform.ui.stackview.PhoneLoginView;
import com.welvotia.platform.ui.stackview.PhoneRealNameRegisterView;
import com.welvotia.platform.ui.stackview.PhoneRegisterView;
import com.welvotia.platform.ui.stackview.RealNameView;
import com.welvotia.platform.ui.stackview.TokenLoginView;

import java.util.Stack;

/**
 * 登录注册页面：承载各个BaseStackView页面，并统一按View的tag处理它们的点击
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private FrameLayout container;
    /**
     * Only the top page's contentView is attached; push, backTo and onKeyDown each call show after
     * changing the stack.
     */
    private final Stack<BaseStackView> stack = new Stack<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);
        // 有保存的stoken时用令牌登录，否则手机登录
        if (GowanService.mSession != null && !TextUtils.isEmpty(GowanService.mSession.stoken)) {
            push(new TokenLoginView(this, this));
        } else {
            push(new PhoneLoginView(this, this));
        }
    }

    /**
     * Pushes and displays at once, leaving the pages below intact for back and backTo.
     */
    private void push(BaseStackView view) {
        stack.push(view);
        show();
    }

    /**
     * Replaces whatever is in container with the top page's view; onCreate pushes a page before
     * any call, so peek has a page to return.
     */
    private void show() {
        container.removeAllViews();
        container.addView(stack.peek().contentView);
    }

    /**
     * 栈中已有该类页面时退回到它
     */
    private boolean backTo(Class<? extends BaseStackView> clazz) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (clazz.isInstance(stack.get(i))) {
                // Drops every page above index i, so the match becomes the top.
                stack.setSize(i + 1);
                show();
                return true;
            }
        }
        return false;
    }

    /**
     * The WebView page gets the url and a flag extra of 1.
     */
    private void openPage(String url) {
        Intent intent = new Intent(this, WebviewPageActivity.class);
        intent.putExtra("webview_url", url);
        intent.putExtra("flag", 1);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The top is read before the switch, so action cases act on the page that was showing when
        // the click happened.
        BaseStackView top = stack.peek();
        // The tag is unboxed from Integer, so every view with this listener has to carry an
        // Integer tag.
        switch ((Integer) v.getTag()) {
            case 2: // 手机登录
                // Returns to an existing phone login page if there is one, otherwise pushes a new
                // one; case 11 does the same for account login.
                if (!backTo(PhoneLoginView.class)) push(new PhoneLoginView(this, this));
                break;
            case 4: // 忘记密码
                push(new PasswordForgetUpdateView(this, this));
                break;
            case 5:
                ((AccountLoginView) top).accountLogin(this);
                break;
            case 7: // 帮助中心
                openPage(ApiClient.getInstance(this).getApiUrl() + "/extra/kf_qq");
                break;
            case 8: // 账号实名注册
                push(new AccountRealNameRegisterView(this, this));
                break;
            case 16: // 手机注册，注册后再实名(regUiCfg 2)时不填实名
                if (GowanService.initResult != null && GowanService.initResult.getRegUiCfg() == 2) {
                    push(new PhoneRegisterView(this, this));
                } else {
                    push(new PhoneRealNameRegisterView(this, this));
                }
                break;
            case 9: // 用户协议
                openPage(Constants.getSdkPrivacyUrl(""));
                break;
            case 91: // 隐私政策
                openPage(Constants.getSdkPrivacyUrl());
                break;
            case 92: // 适龄提示
                startActivity(new Intent(this, DialogTempActivity.class).putExtra("requestCode", 2082));
                break;
            case 11: // 账号登录
                if (!backTo(AccountLoginView.class)) push(new AccountLoginView(this, this));
                break;
            case 12: // 获取验证码
                // The code request goes to whichever of these four page types is on top; on any
                // other page the click does nothing.
                if (top instanceof PhoneLoginView) ((PhoneLoginView) top).waitCode(this);
                else if (top instanceof PhoneRegisterView) ((PhoneRegisterView) top).waitCode(this);
                else if (top instanceof PhoneRealNameRegisterView) ((PhoneRealNameRegisterView) top).waitCode(this);
                else if (top instanceof PasswordForgetUpdateView) ((PasswordForgetUpdateView) top).waitCode(this);
                break;
            case 13:
                ((PhoneLoginView) top).phoneLogin(this);
                break;
            case 14:
                ((PhoneRegisterView) top).phoneRegister(this);
                break;
            case 17:
                ((AccountRealNameRegisterView) top).realNameRegister(this);
                break;
            case 18:
                ((PhoneRealNameRegisterView) top).realNameRegister(this);
                break;
            case 19: // 实名认证
                push(new RealNameView(this, this));
                break;
            case 21:
                ((RealNameView) top).addRealName(this);
                break;
            case 22: // 登录公告
                // Tags 22 and 23 work on any page through BaseStackView's own methods.
                top.showLoginNotice(this);
                break;
            case 23: // 登录实名
                top.showLoginRealName(this, this);
                break;
            case 25:
                ((PasswordForgetUpdateView) top).updatePwd(this);
                break;
            case 26: // 未成年人不可进入游戏
                System.exit(0);
                break;
            case 28:
                ((PhoneLoginView) top).quickRegister(this);
                break;
            case 29: // 令牌登录；从实名页"暂不实名"回来时会话已是新注册的账号，令牌页按会话重建
                // If backTo found a token page and the clicked page was RealNameView, that token
                // page is replaced: [Token, RealName] becomes [Token] after backTo, then [] after
                // pop, then [new Token] after push.
                if (!backTo(TokenLoginView.class)) push(new TokenLoginView(this, this));
                else if (top instanceof RealNameView) {
                    stack.pop();
                    push(new TokenLoginView(this, this));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回上一页面；首个页面不关闭，须登录
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns true in both cases, so back is always consumed here and never reaches
            // Activity's default handling.
            if (stack.size() > 1) {
                stack.pop();
                show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
