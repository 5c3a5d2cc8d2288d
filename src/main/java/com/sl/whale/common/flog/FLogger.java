/*
 * Routes log calls to the single FLogCallback set in initFLog; nothing goes to android.util.Log
 * here, and with no callback set the entries are dropped. Integer levels passed to doFLogCallback
 * are mapped to the matching level method. setLogLevel only forwards the level to native code and
 * does not filter the Java-side calls.
 */
package com.sl.whale.common.flog;

import android.util.Log;

import com.sl.whale.audioengine.AudioEngineInstance;

/**
 * FLog日志
 */
public class FLogger {
    private long mHandle = 0;
    private FLogCallback mFLogCallback;

    static {
        // Runs once when the class loads, so the native methods below have their libraries before
        // any instance can call them.
        AudioEngineInstance.loadLibrariesOnce();
    }

    public void initFLog(FLogCallback callback) {
        // Stored before nativeInitFLog runs, so any entry reaching doFLogCallback from then on has
        // a receiver.
        mFLogCallback = callback;
        nativeInitFLog();
    }

    public native void nativeInitFLog();

    public void setLogLevel(int level) {
        nativeSetFLogLevel(level);
    }

    public native void nativeSetFLogLevel(int level);

    public void log(LogLevel level, String tag, String msg) {
        onLogCallback(level, tag, msg);
    }

    public void v(String tag, String msg) {
        log(LogLevel.VERBOSE, tag, msg);
    }

    public void d(String tag, String msg) {
        log(LogLevel.DEBUG, tag, msg);
    }

    public void i(String tag, String msg) {
        log(LogLevel.INFO, tag, msg);
    }

    public void w(String tag, String msg) {
        log(LogLevel.WARN, tag, msg);
    }

    public void w(String tag, String msg, Throwable tr) {
        log(LogLevel.WARN, tag, msg + " " + Log.getStackTraceString(tr));
    }

    public void e(String tag, String msg) {
        log(LogLevel.ERROR, tag, msg);
    }

    public void e(String tag, String msg, Throwable tr) {
        log(LogLevel.ERROR, tag, msg + " " + Log.getStackTraceString(tr));
    }


    private void onLogCallback(LogLevel level, String tag, String msg) {
        if (null != mFLogCallback) {
            mFLogCallback.onFLog(level, tag, msg);
        }
    }

    /**
     * Compares the integer with each LogLevel type in turn; a value matching none of INFO, DEBUG,
     * WARN or ERROR is logged as VERBOSE.
     */
    public void doFLogCallback(int logLevel, String tag, String msg) {
        if (logLevel == LogLevel.INFO.getType()) {
            i(tag, msg);
        } else if (logLevel == LogLevel.DEBUG.getType()) {
            d(tag, msg);
        } else if (logLevel == LogLevel.WARN.getType()) {
            w(tag, msg);
        } else if (logLevel == LogLevel.ERROR.getType()) {
            e(tag, msg);
        } else {
            v(tag, msg);
        }
    }

}
