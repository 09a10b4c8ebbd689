/*
 * Adds a line image, hidden at first, centered vertically in this layout. After inflation it
 * becomes visible while any direct EditText child has focus and invisible when that child loses
 * focus.
 */
package com.welvotia.platform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvotia.utils.ui.ResUtils;

/**
 * @title 自定义的RelativeLayout布局,EditText获取焦点时显示提示线图片
 */
public class CustomRelativeLayout extends RelativeLayout{

    private ImageView imageView;

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    /**
     * Only this XML constructor creates imageView. It is added before the inflater attaches the
     * XML children, so it sits first in the child order and the later children draw over it.
     */
    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        imageView = new ImageView(context);
        imageView.setBackgroundResource(ResUtils.getResId(context,"drawable","gowan_login_register_org_line"));
        imageView.setVisibility(View.INVISIBLE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(imageView,params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children are checked, so EditTexts nested in other groups get no listener.
        // Setting the listener replaces any focus listener an EditText already had.
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof EditText) {
                EditText editText = (EditText) childView;
                editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if(hasFocus){
                            imageView.setVisibility(View.VISIBLE);
                        }else{
                            imageView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        }
    }

}
