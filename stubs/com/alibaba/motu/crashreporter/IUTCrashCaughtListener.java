// Stand-in for the Motu crash reporter (com.alibaba.motu, Alibaba-internal, not served).
package com.alibaba.motu.crashreporter;

import java.util.Map;

public interface IUTCrashCaughtListener {
    Map<String, Object> onCrashCaught(Thread thread, Throwable throwable);
}
