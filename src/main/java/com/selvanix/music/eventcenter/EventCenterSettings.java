package com.selvanix.music.eventcenter;

/** Debug switch: in debug mode registration errors are thrown instead of logged. */
public class EventCenterSettings {
    private static volatile boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
