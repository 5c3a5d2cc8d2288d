package com.sl.whale.common.util;

/** Lenient number parsing. */
public final class NumberUtil {

    private NumberUtil() {
    }

    /** The int in text, trimmed; 0 for null, empty or not a number ("12" gives 12, "1a" 0). */
    public static int parseIntOrZero(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
