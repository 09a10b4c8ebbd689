/*
 * Inflates a layout resource that is looked up by name and keeps the resulting view in the public
 * contentView field, so callers can place it on screen.
 */
package com.welvotia.platform.ui.floatview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvotia.utils.ui.ResUtils;

public class FloatView {

    private Context mContext;

    private LinearLayout containerLayout;


    public View contentView;
    private ImageView packageDot;
    private ImageView tweetDot;
    private boolean tweetDotShowed;
    private boolean packageDotShowed;


    public FloatView(Context context) {
        mContext = context;
        // The layout id is resolved by name at runtime through ResUtils. It is inflated with no
        // parent, so it gets no parent layout params, and the cast requires the layout's root to
        // be a LinearLayout.
        contentView = (LinearLayout) LayoutInflater.from(context).inflate(ResUtils.getResId(mContext, "layout", "gowan_float_view"), null);
    }

}
