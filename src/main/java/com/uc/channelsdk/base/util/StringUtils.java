/*
 * Null counts as empty, and two nulls are equal: equals(null, null) is true, while equals("a",
 * null) is false.
 */
package com.uc.channelsdk.base.util;

/**
 * Null-safe string checks.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
