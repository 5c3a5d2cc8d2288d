// Stand-in for the mtop SDK (mtopsdk, Alibaba-internal, not served): the SDK's log switches.
package mtopsdk.common.util;

public final class TBSdkLog {
    public enum LogEnable { VerboseEnable, DebugEnable, InfoEnable, WarnEnable, ErrorEnable, NoneEnable }

    private static boolean tLogEnabled = true;
    private static boolean printLog;
    private static LogEnable logEnable = LogEnable.DebugEnable;

    private TBSdkLog() {
    }

    public static void setTLogEnabled(boolean enabled) { tLogEnabled = enabled; }
    public static void setPrintLog(boolean print) { printLog = print; }
    public static void setLogEnable(LogEnable enable) { logEnable = enable; }
    public static boolean isPrintLog() { return printLog; }
}
