package com.selvanix.music.util.logtrack;

/** A sink for LogTrack's output. */
public interface Logger {
    void v(String message);

    void v(String message, Throwable throwable);

    void d(String message);

    void d(String message, Throwable throwable);

    void i(String message);

    void i(String message, Throwable throwable);

    void w(String message);

    void w(String message, Throwable throwable);

    void e(String message);

    void e(String message, Throwable throwable);

    /** The lowest level this sink takes. */
    LogLevel getLogLevel();

    boolean isDebug();
}
