package com.sl.whale.common.util.tlog;

import com.selvanix.music.util.logtrack.LogTrack;

/**
 * Start-up of the remote log (TLog). The TLog SDK is not part of this build: its stand-in only
 * takes log lines, so setting up means marking it ready.
 */
public final class TLogSetup {

    private static volatile boolean sInitialized;

    private TLogSetup() {
    }

    public static void initTLog() {
        if (!sInitialized) {
            sInitialized = true;
            LogTrack.log("TLogSetup", "tlog ready");
        }
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
