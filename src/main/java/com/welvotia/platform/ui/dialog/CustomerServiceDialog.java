/*
 * Shows a support web view in a DialogFragment, with a back image stacked above it, and asks for
 * confirmation before closing. The setters must be called before show, because onCreate reads the
 * width, height, orientation flag and context to build the CustomerServiceView. The framework then
 * calls onCreateDialog, which places that view's back image and web view in an AlertDialog. Next
 * it calls onCreateView, which wires the key and click handlers onto that dialog. The back key and
 * the back image both open the same confirmation, whose neutral button dismisses the fragment.
 */
package com.welvotia.platform.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvotia.platform.ui.CustomerServiceView;
import com.welvotia.utils.futils.LoggerUtil;

@Deprecated
public class CustomerServiceDialog extends DialogFragment {
    private int screenWidth;
    private int screenHeight;
    /**
     * Used by onCreate and by every dialog builder here, so it must be set before the fragment is
     * created.
     */
    Context mContext;
    private boolean isLanscp;
    public void setWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }
    public void setLanscp(boolean isLanscp) {this.isLanscp = isLanscp;}
    CustomerServiceView customerServiceView;
    View customerView;

    public CustomerServiceDialog() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sizes and orientation flag are passed on before any view is taken from it in
        // onCreateDialog.
        customerServiceView = new CustomerServiceView(mContext);
        customerServiceView.setWidth(screenWidth);
        customerServiceView.setHeight(screenHeight);
        customerServiceView.setLanscp(isLanscp);

    }

    Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs after onCreateDialog, so getDialog already returns the AlertDialog built there and
        // customerView is set.
        getDialog().setCanceledOnTouchOutside(false);//点击dialog以外不会取消dialog
        dialog = getDialog();
        LoggerUtil.d("dialog", "dialog===" + dialog);

        //设置theme
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        // Focusable in touch mode lets the web content take focus when touched inside the dialog.
        customerView.setFocusable(true);
        customerView.setFocusableInTouchMode(true);

        //对dialog设置监听事件
        clickListener();
        // Fragment's default returns null, so the dialog keeps the layout given to its builder.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LoggerUtil.d("dialog","onActivityCreated");
    }
    AlertDialog exitDialog;

    private void clickListener() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the down event opens the confirmation, so one press creates one
                // confirmation; the up event is left unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    createExitDialog();
                    return true;
                }
                return false;
            }
        });

        customerServiceView.backImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createExitDialog();
            }
        });

    }

    /**
     * 退出dialog的时候的dialog
     */
    private void createExitDialog() {
        AlertDialog.Builder builder;
        // Material alert theme on Lollipop and later, Holo light otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mContext,android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT);
        }
        builder.setMessage("确定退出联系客服?");
        // Not cancelable, so the user must pick one of the two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton("继续聊天", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only clears the reference; the button click closes the confirmation itself and
                // the support dialog stays open.
                exitDialog = null;
            }
        });
        builder.setNeutralButton("退出联系客服", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses the fragment, closing the support dialog behind the confirmation.
                dismiss();
            }
        });
        exitDialog = builder.create();
        exitDialog.show();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LoggerUtil.d("dialog","onCreateDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        customerView = customerServiceView.getprogressWebView();
        // 返回按钮在客服网页上方
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(customerServiceView.backImgView);
        layout.addView(customerView);
        builder.setView(layout);
        return builder.create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        LoggerUtil.d("dialog","show dialog");
    }

    /**
     * Reads the window of the dialog captured in onCreateView, so it needs that call to have run.
     * Example: a decor height of 1800 gives a threshold of 1200. A visible bottom of 1000 returns
     * true, which is taken as the soft keyboard covering the lower part.
     */
    private boolean isSoftShowing() {
        //获取当前屏幕的大小
        int decorHeight = dialog.getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        dialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        return decorHeight * 2 / 3 > rect.bottom;
    }
}
