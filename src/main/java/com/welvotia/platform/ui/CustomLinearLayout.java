/*
 * Adds a line image, hidden at first, as a child of this layout. After inflation it becomes
 * visible whenever any direct EditText child has focus and invisible when that child loses focus.
 */
package com.welvotia.platform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvotia.utils.ui.ResUtils;

/**
 * @title 自定义的LinearLayout布局，用于当EditText获取焦点后显示提示线图片
 */
public class CustomLinearLayout extends LinearLayout {

    private ImageView imageView;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    /**
     * Only this XML constructor creates imageView. The image is added before the inflater attaches
     * the XML children, so it becomes the first child.
     */
    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        imageView = new ImageView(context);
        imageView.setBackgroundResource(ResUtils.getResId(context,"drawable","gowan_login_register_org_line"));
        imageView.setVisibility(View.INVISIBLE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(imageView, params);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children are checked, so EditTexts nested deeper get no listener.
        // setOnFocusChangeListener replaces any focus listener that was already set on each
        // matched EditText.
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof EditText) {
                EditText editText = (EditText) childView;
                editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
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
