package com.selvanix.music.util.logtrack;

/** Log levels in rising order of severity. */
public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR, NONE;

    public boolean allows(LogLevel level) {
        return level.ordinal() >= ordinal();
    }
}
