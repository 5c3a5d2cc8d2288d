// Stand-in for the Motu crash reporter (com.alibaba.motu, Alibaba-internal, not served): accepts the
// set-up; reports nothing.
package com.alibaba.motu.crashreporter;

import android.content.Context;

public class MotuCrashReporter {
    private static final MotuCrashReporter INSTANCE = new MotuCrashReporter();
    private volatile boolean enabled;
    private IUTCrashCaughtListener listener;

    public static MotuCrashReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores every argument and only sets the flag; the real reporter starts catching crashes
     * here.
     */
    public boolean enable(Context context, String appKey, String appId, String appVersion, String channel,
                          String userNick, ReporterConfigure configure) {
        enabled = true;
        return true;
    }

    public void setCrashCaughtListener(IUTCrashCaughtListener listener) {
        this.listener = listener;
    }

    public void registerLifeCallbacks(Context context) {
    }

    public boolean isEnabled() {
        return enabled;
    }
}
