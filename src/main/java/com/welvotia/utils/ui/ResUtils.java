/*
 * Resolves resource ids by name at runtime with getIdentifier in the context's own package, which
 * returns 0 when nothing matches. It also finds a view through such an id.
 */
package com.welvotia.utils.ui;

import android.content.Context;
import android.view.View;

/** 按名称查资源 id */
public class ResUtils {

    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static View getDifferentView(View view, Context context, String name, String type) {
        return view.findViewById(getResId(context, type, name));
    }
}
