package com.sl.whale.common.flog;

/**
 * FLog levels, from everything (VERBOSE) to nothing (NONE); type is the number the remote
 * config and FLogger use.
 */
public enum LogLevel {
    VERBOSE(0),
    DEBUG(1),
    INFO(2),
    WARN(3),
    ERROR(4),
    NONE(5);

    private final int type;

    LogLevel(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
