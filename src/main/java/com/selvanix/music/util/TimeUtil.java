/*
 * Time helpers: current and server-adjusted clock readings, mm:ss duration text, and date
 * formatting that returns fallback text instead of throwing.
 */
package com.selvanix.music.util;

import java.text.SimpleDateFormat;

public class TimeUtil {

    /**
     * Offset added to the local clock by getServerTime.
     */
    private static long serverTimeOffset = 0;

    public static long getServerTime() {
        return System.currentTimeMillis() + serverTimeOffset;
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * 将媒体时长格式化 ms -> mm:ss
     */
    public static String formatDuration(long ms) {
        String duration;
        // Minutes are not capped at 60: 125000 ms gives 02:05 and 3725000 ms gives 62:05.
        int totalSeconds = (int) (ms / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60);
        duration = String.format("%s:%s",
                minutes < 10 ? "0" + minutes : "" + minutes,
                seconds < 10 ? "0" + seconds : "" + seconds);
        return duration;
    }

    public static String formatDate(long timeInMillis, String FORMAT, String defaultErrorString) {
        String mfomat;
        // A time of 0 returns defaultErrorString when it is non-empty, else date err.
        if (timeInMillis == 0) {
            if (defaultErrorString != null && defaultErrorString.length() > 0) {
                FORMAT = defaultErrorString;
            } else {
                FORMAT = "date err";
            }
            return FORMAT;
        }
        try {
            SimpleDateFormat timeFormat = new SimpleDateFormat(FORMAT);
            mfomat = timeFormat.format(timeInMillis);
            // The output must be as long as the pattern and differ from it. HH:mm gives five
            // characters, such as 09:05, and passes. A letter-free pattern such as -- comes back
            // unchanged and becomes pattern err, and an invalid pattern throws and becomes pattern
            // err.
            if (mfomat.length() != FORMAT.length() || mfomat.equals(FORMAT)) {
                FORMAT = "pattern err";
            } else {
                FORMAT = mfomat;
            }
        } catch (Exception ex) {
            FORMAT = "pattern err";
        }
        return FORMAT;
    }

    public static String formatDate(long timeInMillis, String FORMAT) {
        return formatDate(timeInMillis, FORMAT, null);
    }

    public static long getLocalTimeMillis() {
        return System.currentTimeMillis();
    }
}
