/*
 * View subclass that adds nothing beyond android.view.View's own behaviour.
 */
package com.welvotia.platform.ui;

import android.content.Context;
import android.view.View;

public class GameCenterView extends View {

    public GameCenterView(Context context) {
        super(context);
    }
}
