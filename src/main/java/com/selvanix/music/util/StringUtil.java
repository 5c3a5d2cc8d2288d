package com.selvanix.music.util;

/** String helpers. */
public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** The text handed to the signer: the data itself, or "" for null. */
    public static String toSignInput(String data) {
        return data == null ? "" : data;
    }
}
