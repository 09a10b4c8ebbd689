/*
 * Menu entry holding one name; its constructor is package-private, and InitResult builds it.
 */
package com.welvotia.platform.entry;

/**
 * 浮标菜单项
 */
public class FloatMenu {
    private String name;

    FloatMenu(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
