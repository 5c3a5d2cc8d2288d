package com.selvanix.music.navigator.setting;

/** Navigator switches. In debug mode an unresolvable URL is also logged loudly. */
public class NavigatorSetting {
    private static volatile boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
