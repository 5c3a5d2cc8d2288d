/*
 * Sends error messages to TLog.loge under the given tag while the static enabled flag is true;
 * both methods behave alike.
 */
package com.selvanix.music.util;

import com.taobao.tao.log.TLog;

public class LogUtil {
    public static boolean enabled = true;

    public static void logError(String tag, String message) {
        if (enabled) {
            TLog.loge(tag, message);
        }
    }

    public static void logErrorDetail(String tag, String message) {
        if (enabled) {
            TLog.loge(tag, message);
        }
    }
}
