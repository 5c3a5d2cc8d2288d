package com.sl.whale.common.util.tlog;

import com.sl.whale.common.flog.LogLevel;

/**
 * The level of the audio engine's FLog, set from the remote debug config: messages below it are
 * not written. NONE (the default) writes nothing.
 */
public final class FLogHelper {

    private static volatile LogLevel sLevel = LogLevel.NONE;

    private FLogHelper() {
    }

    /** The level with that type number; unknown numbers give NONE. */
    public static LogLevel levelFromType(int type) {
        for (LogLevel level : LogLevel.values()) {
            if (level.getType() == type) {
                return level;
            }
        }
        return LogLevel.NONE;
    }

    public static void updateLogLevel(LogLevel level) {
        sLevel = level == null ? LogLevel.NONE : level;
    }

    public static LogLevel getLogLevel() {
        return sLevel;
    }

    /** Whether a message of this level is written at the current level. */
    public static boolean isLoggable(LogLevel level) {
        return level != null && level != LogLevel.NONE && level.getType() >= sLevel.getType();
    }
}
