// Stand-in for UT analytics (com.ut.mini, Alibaba-internal, not served): crash listener (name as in the SDK).
package com.ut.mini.crashhandler;

import java.util.Map;

public interface IUTCrashCaughtListner {
    Map<String, String> onCrashCaught(Thread thread, Throwable throwable);
}
