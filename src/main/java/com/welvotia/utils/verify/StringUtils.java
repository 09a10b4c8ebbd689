/*
 * Keeps every other character of a string, starting with the first.
 */
package com.welvotia.utils.verify;

public class StringUtils {

    /** 取偶数位（下标 0,2,4...） */
    public static String getEvenStr(String str) {
        StringBuilder sb = new StringBuilder();
        // For example, "abcde" gives "ace".
        for (int i = 0; i < str.length(); i += 2) {
            sb.append(str.charAt(i));
        }
        return sb.toString();
    }
}
