/*
 * Static level methods write to android.util.Log only while a process-wide flag is on, and
 * getLogger hands out tagged Logger instances.
 */
package com.sl.whale.common;

import android.util.Log;

public class LogUtils {
    private static boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void verbose(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    /**
     * The new logger copies the flag's current value, so a later setEnabled call does not change
     * loggers already handed out.
     */
    public static Logger getLogger(String tag) {
        AndroidLogger logger = new AndroidLogger(tag);
        logger.setLogEnabled(enabled);
        return logger;
    }
}
