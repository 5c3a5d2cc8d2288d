package com.selvanix.music.skin.log;

import android.util.Log;

/**
 * Log of the skin module, written only while enabled.
 */
public class SkinLog {
    public static final String TAG = "Skin";
    public static boolean enabled = false;

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        if (enabled) {
            Log.d(tag, String.valueOf(message));
        }
    }
}
