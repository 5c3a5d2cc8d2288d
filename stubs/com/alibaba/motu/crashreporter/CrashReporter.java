// Stand-in for the Motu crash reporter (com.alibaba.motu, Alibaba-internal, not served).
package com.alibaba.motu.crashreporter;

public class CrashReporter {
    private static final CrashReporter INSTANCE = new CrashReporter();
    private volatile String appVersion;

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public void refreshAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
