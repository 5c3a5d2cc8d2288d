package com.selvanix.music.util;

/** Whether the app runs in debug mode (see {@link DebugUtil}). */
public final class EnvUtil {
    private EnvUtil() {
    }

    public static boolean isDebug() {
        return DebugUtil.isDebug();
    }
}
