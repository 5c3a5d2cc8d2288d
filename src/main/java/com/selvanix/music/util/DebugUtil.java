package com.selvanix.music.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Whether the app runs in debug mode: switched by {@link #setDebug(boolean)} (the debug_open and
 * debug_close routes); until then it follows the application's debuggable flag.
 */
public final class DebugUtil {

    private static volatile Boolean sDebug;

    private DebugUtil() {
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        Boolean d = sDebug;
        if (d != null) {
            return d;
        }
        Context context = ContextUtil.getContext();
        return context != null && context.getApplicationInfo() != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugMode() {
        return isDebug();
    }
}
