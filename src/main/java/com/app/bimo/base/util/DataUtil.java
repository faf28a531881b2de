/*
 * Treats null or zero-length strings as empty; whitespace counts as content.
 */
package com.app.bimo.base.util;

public class DataUtil {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
