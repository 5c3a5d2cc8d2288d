// Stand-in for APM (com.taobao.monitor, Alibaba-internal, not served): process-wide launch facts.
package com.taobao.monitor.impl.data;

public final class GlobalStats {
    public static boolean hasSplash = false;

    private GlobalStats() {
    }
}
