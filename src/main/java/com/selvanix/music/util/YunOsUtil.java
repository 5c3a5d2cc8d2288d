/*
 * Reports YunOS when the Java VM name contains "lemur" (in any case) or when the system property
 * ro.yunos.version is set and not empty. Either one is enough.
 */
package com.selvanix.music.util;

/** Whether the device runs YunOS (Aliyun OS). */
public final class YunOsUtil {
    private YunOsUtil() {
    }

    public static boolean isYunOs() {
        String vm = System.getProperty("java.vm.name");
        if (vm != null && vm.toLowerCase().contains("lemur")) {
            return true;
        }
        String version = System.getProperty("ro.yunos.version");
        return version != null && !version.isEmpty();
    }
}
