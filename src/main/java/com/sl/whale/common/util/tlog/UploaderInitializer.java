package com.sl.whale.common.util.tlog;

import com.selvanix.music.util.logtrack.LogTrack;

/**
 * Start-up of the log file uploader (Arup). The uploader SDK is not part of this build, so no log
 * files are sent; setting up means marking it ready.
 */
public final class UploaderInitializer {

    private static volatile boolean sInitialized;

    private UploaderInitializer() {
    }

    public static void initUploader() {
        if (!sInitialized) {
            sInitialized = true;
            LogTrack.log("UploaderInitializer", "log uploader ready");
        }
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
