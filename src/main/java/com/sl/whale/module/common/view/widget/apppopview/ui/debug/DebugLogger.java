/*
 * Implements Logger by sending every non-null message both to Android's log under one fixed tag
 * and to a DebugLogPopView through appendLog. Each level method (e, w, i, d, v) maps to the
 * android.util.Log call of the same name. The logger always reports DEBUG as its level and true
 * for isDebug.
 */
package com.sl.whale.module.common.view.widget.apppopview.ui.debug;

import android.util.Log;

import com.selvanix.music.util.logtrack.LogLevel;
import com.selvanix.music.util.logtrack.Logger;

public class DebugLogger implements Logger{

    private static final String PREFIX = "Whale_Debug";

    /**
     * Each logger creates its own view. The field is public, so callers can reach the view that
     * collects the messages.
     */
    public DebugLogPopView sink= new DebugLogPopView();

    public DebugLogger() {

    }

    @Override
    public void e(String message) {
        if (message != null) {
            Log.e(PREFIX, message);
            sink.appendLog(message);
        }
    }

    @Override
    public void e(String message, Throwable throwable) {
        // The two-argument forms log only when both the message and the throwable are non-null.
        // The stack trace goes only to the Android log, and the view receives just the message.
        if (message != null && throwable != null) {
            Log.e(PREFIX, message, throwable);
            sink.appendLog(message);
        }
    }

    @Override
    public void w(String message) {
        if (message != null) {
            Log.w(PREFIX, message);
            sink.appendLog(message);
        }
    }

    @Override
    public void w(String message, Throwable throwable) {
        if (message != null && throwable != null) {
            Log.w(PREFIX, message, throwable);
            sink.appendLog(message);
        }
    }

    @Override
    public void i(String message) {
        if (message != null) {
            Log.i(PREFIX, message);
            sink.appendLog(message);
        }
    }

    @Override
    public void i(String message, Throwable throwable) {
        if (message != null && throwable != null) {
            Log.i(PREFIX, message, throwable);
            sink.appendLog(message);
        }
    }

    @Override
    public void d(String message) {
        if (message != null) {
            Log.d(PREFIX, message);
            sink.appendLog(message);
        }
    }

    @Override
    public void d(String message, Throwable throwable) {
        if (message != null && throwable != null) {
            Log.d(PREFIX, message, throwable);
            sink.appendLog(message);
        }
    }

    @Override
    public void v(String message) {
        if (message != null) {
            Log.v(PREFIX, message);
            sink.appendLog(message);
        }
    }

    @Override
    public void v(String message, Throwable throwable) {
        if (message != null && throwable != null) {
            Log.v(PREFIX, message, throwable);
            sink.appendLog(message);
        }
    }

    @Override
    public LogLevel getLogLevel() {
        return LogLevel.DEBUG;
    }

    @Override
    public boolean isDebug() {
        return true;
    }
}
