/*
 * Writing a message takes several steps. Every level method passes a level, an optional tag, the
 * message text and an optional throwable to write. write first drops the message when logging is
 * off or the global level is stricter. It then goes to logcat if enabled, and then to each sink
 * whose own level allows it. The sink list and the flags are statics shared across threads and can
 * be changed while messages are being written.
 */
package com.selvanix.music.util.logtrack;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's log facade. Every message goes to logcat (while logcat is enabled) and to each
 * installed {@link Logger} whose level allows it. Messages without a tag get {@link #DEFAULT_TAG}.
 * A sink's "message" is "tag: text".
 */
public final class LogTrack {

    public static final String DEFAULT_TAG = "LogTrack";

    /**
     * Copy-on-write lets write loop over the sinks while another thread adds or removes one; each
     * loop sees the list as it was when the loop began.
     */
    private static final List<Logger> LOGGERS = new CopyOnWriteArrayList<>();
    /**
     * When false, write returns before logcat or any sink is reached.
     */
    private static volatile boolean sEnabled = true;
    private static volatile boolean sLogcatEnabled = true;
    private static volatile boolean sDebug = false;
    /**
     * The global minimum level; NONE lets none of the level methods through, since none of them
     * logs at NONE.
     */
    private static volatile LogLevel sLevel = LogLevel.VERBOSE;

    private LogTrack() {
    }

    // ---- settings ----

    /** Replaces all sinks with this one (null removes them all). */
    public static void setLogger(Logger logger) {
        // Clearing first means that a null logger leaves no sinks at all.
        LOGGERS.clear();
        if (logger != null) {
            LOGGERS.add(logger);
        }
    }

    public static void addLogger(Logger logger) {
        // A logger that is already present (by equals) is not added twice, so it is not called
        // twice per message.
        if (logger != null && !LOGGERS.contains(logger)) {
            LOGGERS.add(logger);
        }
    }

    public static void removeLogger(Logger logger) {
        LOGGERS.remove(logger);
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static void setLogcatEnabled(boolean enabled) {
        sLogcatEnabled = enabled;
    }

    public static boolean isLogcatEnabled() {
        return sLogcatEnabled;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setLevel(LogLevel level) {
        // A null level resets filtering so that every level is let through.
        sLevel = level == null ? LogLevel.VERBOSE : level;
    }

    // ---- core ----

    private static String text(Object o) {
        // A null object becomes the text "null" rather than an exception.
        return String.valueOf(o);
    }

    private static void write(LogLevel level, String tag, String msg, Throwable tr) {
        // allows compares ordinals: with the level set to WARN, a DEBUG message (1 < 3) is dropped
        // and an ERROR message (4 >= 3) passes.
        if (!sEnabled || !sLevel.allows(level)) {
            return;
        }
        if (tag == null) {
            tag = DEFAULT_TAG;
        }
        if (msg == null) {
            msg = "null";
        }
        if (sLogcatEnabled) {
            switch (level) {
                case VERBOSE:
                    Log.v(tag, msg, tr);
                    break;
                case DEBUG:
                    Log.d(tag, msg, tr);
                    break;
                case INFO:
                    Log.i(tag, msg, tr);
                    break;
                case WARN:
                    Log.w(tag, msg, tr);
                    break;
                // ERROR, and any other level reaching here, goes to Log.e.
                default:
                    Log.e(tag, msg, tr);
                    break;
            }
        }
        // Returns before the "tag: text" string is built when there are no sinks.
        if (LOGGERS.isEmpty()) {
            return;
        }
        // For example, tag "Net" and message "down" reach each sink as "Net: down".
        String line = tag + ": " + msg;
        for (Logger logger : LOGGERS) {
            LogLevel min = logger.getLogLevel();
            // A sink whose level is null takes every message that passed the global filter.
            if (min != null && !min.allows(level)) {
                continue;
            }
            switch (level) {
                case VERBOSE:
                    // Sinks get the one-argument call when there is no throwable and the
                    // two-argument call otherwise, so they never see a null throwable.
                    if (tr == null) logger.v(line); else logger.v(line, tr);
                    break;
                case DEBUG:
                    if (tr == null) logger.d(line); else logger.d(line, tr);
                    break;
                case INFO:
                    if (tr == null) logger.i(line); else logger.i(line, tr);
                    break;
                case WARN:
                    if (tr == null) logger.w(line); else logger.w(line, tr);
                    break;
                default:
                    if (tr == null) logger.e(line); else logger.e(line, tr);
                    break;
            }
        }
    }

    // ---- verbose ----
    public static void verbose(Object msg) { write(LogLevel.VERBOSE, null, text(msg), null); }
    /**
     * Each group of overloads below differs only in name; the level each one passes to write
     * decides how it is filtered. Note that log, print and track all log at INFO.
     */
    public static void verbose(String tag, Object msg) { write(LogLevel.VERBOSE, tag, text(msg), null); }
    public static void trace(Object msg) { write(LogLevel.VERBOSE, null, text(msg), null); }
    public static void trace(String tag, Object msg) { write(LogLevel.VERBOSE, tag, text(msg), null); }

    // ---- debug ----
    public static void d(Object msg) { write(LogLevel.DEBUG, null, text(msg), null); }
    public static void d(String tag, Object msg) { write(LogLevel.DEBUG, tag, text(msg), null); }
    public static void d(String tag, Object msg, Throwable tr) { write(LogLevel.DEBUG, tag, text(msg), tr); }
    public static void debug(Object msg) { write(LogLevel.DEBUG, null, text(msg), null); }
    public static void debug(String tag, Object msg) { write(LogLevel.DEBUG, tag, text(msg), null); }
    public static void logDebug(Object msg) { write(LogLevel.DEBUG, null, text(msg), null); }
    public static void logDebug(String tag, Object msg) { write(LogLevel.DEBUG, tag, text(msg), null); }
    public static void b(Object msg) { write(LogLevel.DEBUG, null, text(msg), null); }
    public static void b(String tag, Object msg) { write(LogLevel.DEBUG, tag, text(msg), null); }

    // ---- info ----
    public static void log(Object msg) { write(LogLevel.INFO, null, text(msg), null); }
    public static void log(String tag, Object msg) { write(LogLevel.INFO, tag, text(msg), null); }
    public static void log(String tag, Object msg, Throwable tr) { write(LogLevel.INFO, tag, text(msg), tr); }
    public static void info(Object msg) { write(LogLevel.INFO, null, text(msg), null); }
    public static void info(String tag, Object msg) { write(LogLevel.INFO, tag, text(msg), null); }
    public static void i(Object msg) { write(LogLevel.INFO, null, text(msg), null); }
    public static void i(String tag, Object msg) { write(LogLevel.INFO, tag, text(msg), null); }
    public static void logI(Object msg) { write(LogLevel.INFO, null, text(msg), null); }
    public static void logI(String tag, Object msg) { write(LogLevel.INFO, tag, text(msg), null); }
    public static void logInfo(Object msg) { write(LogLevel.INFO, null, text(msg), null); }
    public static void logInfo(String tag, Object msg) { write(LogLevel.INFO, tag, text(msg), null); }
    public static void logWithTag(String tag, Object msg) { write(LogLevel.INFO, tag, text(msg), null); }
    public static void logMessage(Object msg) { write(LogLevel.INFO, null, text(msg), null); }
    public static void logMessage(String tag, Object msg) { write(LogLevel.INFO, tag, text(msg), null); }
    public static void print(Object msg) { write(LogLevel.INFO, null, text(msg), null); }
    public static void print(String tag, Object msg) { write(LogLevel.INFO, tag, text(msg), null); }
    public static void track(Object msg) { write(LogLevel.INFO, null, text(msg), null); }
    public static void track(String tag, Object msg) { write(LogLevel.INFO, tag, text(msg), null); }

    // ---- warn ----
    public static void warn(Object msg) { write(LogLevel.WARN, null, text(msg), null); }
    public static void warn(String tag, Object msg) { write(LogLevel.WARN, tag, text(msg), null); }
    public static void warn(String tag, Object msg, Throwable tr) { write(LogLevel.WARN, tag, text(msg), tr); }

    // ---- error ----
    public static void e(Object msg) { write(LogLevel.ERROR, null, text(msg), null); }
    public static void e(String tag, Object msg) { write(LogLevel.ERROR, tag, text(msg), null); }
    public static void e(String tag, Object msg, Throwable tr) { write(LogLevel.ERROR, tag, text(msg), tr); }
    public static void error(Object msg) { write(LogLevel.ERROR, null, text(msg), null); }
    /**
     * When the message object is itself a Throwable, its getMessage text is logged and the
     * throwable is attached. An exception with no message logs the text "null" together with its
     * stack trace.
     */
    public static void error(String tag, Object msg) { write(LogLevel.ERROR, tag, msg instanceof Throwable ? String.valueOf(((Throwable) msg).getMessage()) : text(msg), msg instanceof Throwable ? (Throwable) msg : null); }
    public static void error(String tag, Object msg, Throwable tr) { write(LogLevel.ERROR, tag, text(msg), tr); }
    public static void logError(Object msg) { write(LogLevel.ERROR, null, text(msg), null); }
    public static void logError(String tag, Object msg) { write(LogLevel.ERROR, tag, text(msg), null); }
    /**
     * A null throwable logs the text "null" with nothing attached.
     */
    public static void logException(String tag, Throwable tr) { write(LogLevel.ERROR, tag, tr == null ? "null" : String.valueOf(tr.getMessage()), tr); }
}
