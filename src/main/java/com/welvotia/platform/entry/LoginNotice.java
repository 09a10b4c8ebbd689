/*
 * Title and content of the login notice; the package-private constructor sets them once, and
 * nothing changes them afterwards.
 */
package com.welvotia.platform.entry;

/**
 * 登录公告
 */
public class LoginNotice {
    private String title;
    private String content;

    LoginNotice(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
