/*
 * Invokes a public static no-argument method by name through reflection; an exception thrown by
 * the method itself also gives null.
 */
package com.welvotia.utils;

public class RefInvoke {

    /** 反射调用无参静态方法；类或方法不存在时返回 null */
    public static Object invokeStaticMethod(String className, String method) {
        try {
            return Class.forName(className).getMethod(method).invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
