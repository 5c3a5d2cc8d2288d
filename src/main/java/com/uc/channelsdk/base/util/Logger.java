/*
 * Static wrappers over android.util.Log. Each prefixes its tag with "UCChannelSDK/", so tag
 * "ChannelSDK" logs as "UCChannelSDK/ChannelSDK", and passes the message through String.valueOf,
 * so a null message is logged as the text "null".
 */
package com.uc.channelsdk.base.util;

import android.util.Log;

/**
 * The SDK's log, written to the Android log under "UCChannelSDK/" + tag.
 */
public final class Logger {
    private static final String PREFIX = "UCChannelSDK/";

    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable t) {
        Log.d(PREFIX + tag, String.valueOf(msg), t);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(PREFIX + tag, String.valueOf(msg), t);
    }
}
