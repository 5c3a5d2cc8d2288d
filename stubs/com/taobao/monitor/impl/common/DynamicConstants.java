// Stand-in for APM (com.taobao.monitor, Alibaba-internal, not served): feature switches.
package com.taobao.monitor.impl.common;

public final class DynamicConstants {
    public static boolean needFileLog = false;
    public static boolean needFragment = false;
    public static boolean needPageLoadPop = false;
    public static boolean needWeex = false;
    public static boolean needNewApm = false;

    private DynamicConstants() {
    }
}
