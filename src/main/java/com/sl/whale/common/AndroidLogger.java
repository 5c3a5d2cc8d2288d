/*
 * Implements Logger by forwarding each level to android.util.Log under the tag given at
 * construction, but only while an instance flag is on. The flag starts off, so a new instance logs
 * nothing until setLogEnabled(true) is called.
 */
package com.sl.whale.common;

import android.util.Log;

public class AndroidLogger implements Logger {
    /**
     * Defaults to false; every logging method checks it before calling Log.
     */
    private boolean enabled;
    private String tag;

    public AndroidLogger(String tag) {
        this.tag = tag;
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isLogEnabled() {
        return enabled;
    }

    @Override
    public void v(String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }

    @Override
    public void d(String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    @Override
    public void i(String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    @Override
    public void w(String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    @Override
    public void w(String msg, Throwable throwable) {
        if (enabled) {
            // With a throwable, its stack trace is appended after a newline so the message and
            // trace go out as one entry; a null throwable logs the message alone.
            final String realMessage = (throwable != null ? msg + "\n" + Log.getStackTraceString(throwable) : msg);
            Log.w(tag, realMessage);
        }
    }

    @Override
    public void e(String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    @Override
    public void e(String msg, Throwable throwable) {
        if (enabled) {
            final String realMessage = (throwable != null ? msg + "\n" + Log.getStackTraceString(throwable) : msg);
            Log.e(tag, realMessage);
        }
    }
}
