// Stand-in for the Alibaba analytics core (com.alibaba.analytics, part of the UT SDK), an internal SDK that no
// registry serves. (The decompiled app named it by its obfuscated name, utils.t.)
package com.alibaba.analytics.utils;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() <= 0;
    }

    /** The object as a string: "" for null. */
    public static String convertObjectToString(Object obj) {
        if (obj == null) return "";
        return obj instanceof String ? (String) obj : obj.toString();
    }
}
