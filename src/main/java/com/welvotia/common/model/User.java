/*
 * One process-wide User whose public userId starts null and is set after a platform login.
 */
package com.welvotia.common.model;

/**
 * 当前登录的用户，userId 在平台校验渠道登录后写入
 */
public class User {
    private static final User instance = new User();
    public String userId;

    public static User getInstance() {
        return instance;
    }
}
