// Stand-in for APM (com.taobao.monitor, Alibaba-internal, not served): the APM log switch.
package com.taobao.monitor.impl.logger;

public final class Logger {
    private static volatile boolean debug;

    private Logger() {
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static boolean isDebug() {
        return debug;
    }
}
