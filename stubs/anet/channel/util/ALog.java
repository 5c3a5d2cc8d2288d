// Stand-in for anet / NetworkSDK (anet.channel, Alibaba-internal, not served): the SDK's log switches.
package anet.channel.util;

public final class ALog {
    private static volatile boolean useTlog = true;

    private ALog() {
    }

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }

    public static boolean isUseTlog() {
        return useTlog;
    }
}
