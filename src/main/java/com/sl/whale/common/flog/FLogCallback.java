/*
 * Receives each log entry from FLogger, with its level, tag and message.
 */
package com.sl.whale.common.flog;

public interface FLogCallback {
    void onFLog(LogLevel level, String tag, String msg);
}
