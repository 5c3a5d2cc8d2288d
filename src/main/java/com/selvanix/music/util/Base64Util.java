/*
 * Passes input and flags unchanged to android.util.Base64, so the flags have that class's meaning.
 */
package com.selvanix.music.util;

import android.util.Base64;

/** Base64 with android.util.Base64 flags. */
public final class Base64Util {
    private Base64Util() {
    }

    public static byte[] decode(byte[] input, int flags) {
        return Base64.decode(input, flags);
    }

    public static byte[] encode(byte[] input, int flags) {
        return Base64.encode(input, flags);
    }
}
