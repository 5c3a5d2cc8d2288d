package com.sl.whale.common.util;

/** The name of this process. */
public final class ProcessNameUtil {

    private ProcessNameUtil() {
    }

    public static String getProcessName() {
        return ProcessUtil.getCurrentProcessName();
    }
}
