/*
 * Game-supplied initialization settings; the most recently constructed object serves as the shared
 * instance.
 */
package com.welvotia.platform.entry;

import com.welvotia.utils.httpdns.ResultInfo;

/**
 * 初始化参数，由游戏填写后传给 init；最后创建的实例即 getInstance() 返回的实例
 */
public class PlatformInitInfo {
    private static PlatformInitInfo instance;

    public String gameId;
    public String fromId;
    public String currentPlatform = "android";
    public boolean debugEnvironment;
    public boolean landS;
    /** 初始化数据，由 InitResult 解析 */
    public ResultInfo resultInfo;

    public PlatformInitInfo() {
        // Every construction replaces the shared instance, so a second new PlatformInitInfo()
        // hides the fields set on the first from all getInstance callers.
        instance = this;
    }

    public static synchronized PlatformInitInfo getInstance() {
        if (instance == null) {
            // The new object registers itself through the constructor, so its reference needs no
            // assignment here.
            new PlatformInitInfo();
        }
        return instance;
    }

    public String getGameId() {
        return gameId;
    }

    public String getFromId() {
        return fromId;
    }

    public String getCurrentPlatform() {
        return currentPlatform;
    }

    public boolean getDebugEnvironment() {
        return debugEnvironment;
    }

    public boolean isLandS() {
        return landS;
    }

    public ResultInfo getResultInfo() {
        return resultInfo;
    }
}
