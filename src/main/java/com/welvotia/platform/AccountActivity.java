/*
 * Hosts the account center as a stack of views in one FrameLayout: a four-row ListView sits at the
 * bottom, and feature pages such as password change or real-name are pushed over it. Only the top
 * view is attached; popping reattaches the one below, and returning to the list resets the title
 * and refreshes the adapter. The back button and system back pop while more than one view is
 * stacked, and close the activity only from the list. A static instance points at the live
 * activity so other code can reach it.
 */
package com.welvotia.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotia.platform.adapter.AccountCenterAdapter;
import com.welvotia.platform.ui.BaseAccountView;
import com.welvotia.platform.ui.PasswordAmendView;
import com.welvotia.platform.ui.RealNameView;
import com.welvotia.utils.ui.ResUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 个人中心：列表是栈底页面，各功能页面压栈显示，返回键和返回按钮出栈
 */
public class AccountActivity extends Activity {

    /**
     * Set in onCreate and cleared in onDestroy only while it is still this activity, so a newer
     * activity's reference survives an older one's destroy.
     */
    private static AccountActivity instance;
    public static List<BaseAccountView.OnRefreshView> onRefreshViews;

    public TextView accountTitle;
    private FrameLayout container;
    private AccountCenterAdapter adapter;
    private final List<View> viewStack = new ArrayList<>();

    public static AccountActivity getInstance() {
        return instance;
    }

    /**
     * The isLand extra makes onCreate lock to sensor landscape or sensor portrait.
     */
    public static void startAccountActivity(Activity activity, int type, boolean isLand) {
        Intent intent = new Intent(activity, AccountActivity.class);
        intent.putExtra("isLand", isLand);
        activity.startActivity(intent);
    }

    /**
     * page 1 opens the real-name page at once; data goes to that page
     */
    public static void startAccountActivity(Activity activity, int type, int page, String data) {
        // No isLand extra is put here, so onCreate leaves the orientation as it is.
        Intent intent = new Intent(activity, AccountActivity.class);
        intent.putExtra("page", page);
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Orientation is set only when the caller passed isLand; without it the activity keeps its
        // default.
        if (getIntent().hasExtra("isLand")) {
            setRequestedOrientation(getIntent().getBooleanExtra("isLand", false)
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(ResUtils.getResId(this, "layout", "gowan_account_center"));
        accountTitle = findViewById(ResUtils.getResId(this, "id", "gowan_account_title"));
        container = findViewById(ResUtils.getResId(this, "id", "gowan_account_container"));
        findViewById(ResUtils.getResId(this, "id", "gowan_account_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each row is a one-entry map from its label to an icon resource name.
        List<Map<String, String>> data = new ArrayList<>();
        data.add(Collections.singletonMap("修改密码", "gowan_account_icon_pwd"));
        // The phone row reads bind when the session phone is null or empty and unbind otherwise,
        // decided once per onCreate.
        data.add(Collections.singletonMap(TextUtils.isEmpty(GowanService.mSession.phone) ? "绑定手机" : "解绑手机", "gowan_account_icon_phone"));
        data.add(Collections.singletonMap("实名认证", "gowan_account_icon_realname"));
        data.add(Collections.singletonMap("客服中心", "gowan_account_icon_service"));
        ListView listView = new ListView(this);
        adapter = new AccountCenterAdapter(this, data, this);
        listView.setAdapter(adapter);
        // The list is pushed first, so it is the stack bottom that popViewFromStack never removes.
        pushView2Stack(listView);
        accountTitle.setText("个人中心");

        // With page 1 the real-name view sits above the list, so back returns to the list instead
        // of closing.
        if (getIntent().getIntExtra("page", 0) == 1) {
            accountTitle.setText("实名认证");
            pushView2Stack(new RealNameView(this, this, getIntent().getStringExtra("data")));
        }
    }

    /**
     * The previous top is detached but kept in viewStack for later pops; callers set the title
     * before pushing, as gotoUpdatePWD does.
     */
    public void pushView2Stack(View view) {
        viewStack.add(view);
        container.removeAllViews();
        container.addView(view);
    }

    public void popViewFromStack() {
        // A stack holding only the list is left as is; going from 3 views to 2 shows the page
        // below and keeps the current title, while going from 2 to 1 resets the title and
        // refreshes the list.
        if (viewStack.size() <= 1) {
            return;
        }
        viewStack.remove(viewStack.size() - 1);
        container.removeAllViews();
        container.addView(viewStack.get(viewStack.size() - 1));
        if (viewStack.size() == 1) {
            accountTitle.setText("个人中心");
            // Refreshing the adapter lets the list's rows redraw on return from a page.
            adapter.notifyDataSetChanged();
        }
    }

    public void gotoUpdatePWD() {
        accountTitle.setText("修改密码");
        pushView2Stack(new PasswordAmendView(this, this));
    }

    /**
     * BindPhoneView names its page through setTitle
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // accountTitle is null until onCreate has looked it up, so an earlier call changes only
        // the window title.
        if (accountTitle != null) {
            accountTitle.setText(title);
        }
    }

    @Override
    public void onBackPressed() {
        // With one view left, back falls through to Activity and closes the center.
        if (viewStack.size() > 1) {
            popViewFromStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
