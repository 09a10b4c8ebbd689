/*
 * Looks up layout and view ids by name through ResUtils against the Application held by
 * SdkCenterManger, which must be set before the first call.
 */
package com.welvotia.utils.ui;

import com.welvotia.platform.SdkCenterManger;

/** 无 Context 的资源查找，使用应用启动时保存的 Application */
public class FindResHelper {

    public static int RLayout(String name) {
        return ResUtils.getResId(SdkCenterManger.getInstance().mApplication, "layout", name);
    }

    public static int RId(String name) {
        return ResUtils.getResId(SdkCenterManger.getInstance().mApplication, "id", name);
    }
}
