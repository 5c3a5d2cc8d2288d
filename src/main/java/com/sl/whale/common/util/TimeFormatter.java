/*
 * Turns timestamps into short display strings. formatRelativeTime takes seconds and measures the
 * gap to the server clock from TimeUtil, giving "just now", minutes ago, hours ago or a date.
 * formatChatTime takes milliseconds and compares calendar days on the device clock, giving a time,
 * "昨天" plus a time, month-day-time or a full date. Shared formatters are either per thread through
 * ThreadLocal or used under a lock on the class.
 */
package com.sl.whale.common.util;

import android.annotation.SuppressLint;

import com.sl.whale.R;
import com.selvanix.music.util.ContextUtil;
import com.selvanix.music.util.TimeUtil;
import com.selvanix.music.util.logtrack.LogTrack;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeFormatter {

    /**
     * Each thread gets its own instance on its first get(), since SimpleDateFormat keeps mutable
     * state and is not thread-safe.
     */
    private static ThreadLocal<SimpleDateFormat> hourMinuteFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("HH:mm");
        }
    };


    private static ThreadLocal<SimpleDateFormat> monthDayTimeFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("MM月dd日 HH:mm");
        }
    };

    private static ThreadLocal<SimpleDateFormat> yearMonthDayFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy年MM月dd日");
        }
    };

    /**
     * These two are shared by all threads, so every use below sits inside synchronized
     * (TimeFormatter.class).
     */
    private static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");
    private static final SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 相对当前时间的时间差
     */
    public static String formatRelativeTime(long gmt) {
        String time;
        LogTrack.log("gmt:" + gmt + ":" + "currentRemoteTime:" + TimeUtil.getServerTime());
        // Server time is in milliseconds and gmt in seconds, so the gap is in seconds; a gmt ahead
        // of server time gives a negative gap, which falls into the first branch.
        long timeBefore = TimeUtil.getServerTime() / 1000 - gmt;
        if (timeBefore < 60) {
            time = ContextUtil.getContext().getString(R.string.just);
        } else if (timeBefore < 3600) {
            // Integer division truncates: a gap of 150 seconds gives 2 followed by the minutes-ago
            // string.
            time = timeBefore / 60 + ContextUtil.getContext().getString(R.string.m_ago);
        } else if (timeBefore < 3600 * 24) {
            // For example, 7300 seconds gives 2 followed by the hours-ago string.
            time = timeBefore / 60 / 60 + ContextUtil.getContext().getString(R.string.h_ago);
        } else if (timeBefore < 3600 * 24 * 365) {
            synchronized (TimeFormatter.class) {
                Calendar now = Calendar.getInstance();
                final int nowYear = now.get(Calendar.YEAR);

                Calendar nowCal = Calendar.getInstance();
                nowCal.setTimeInMillis(gmt * 1000);
                final int feedsYear = nowCal.get(Calendar.YEAR);
                // The year comparison uses the device clock, not server time; dates in the same
                // year drop the year and use MM-dd.
                if (nowYear == feedsYear) {
                    time = monthDayFormat.format(new Date(gmt * 1000));
                } else {
                    time = fullDateFormat.format(new Date(gmt * 1000));
                }
            }
        } else {
            LogTrack.log("timeBefore:" + timeBefore + "gmt:" + gmt + ":" + "currentRemoteTime:" + TimeUtil.getServerTime());
            synchronized (TimeFormatter.class) {
                time = fullDateFormat.format(new Date(gmt * 1000));
            }
        }
        return time;
    }

    public static String formatChatTime(long timeInMills) {
        LogTrack.log("formatChatTime timeInMills:" + timeInMills + ":" + "currentRemoteTime:" + TimeUtil.getServerTime());
        String time;
        Calendar toDay = Calendar.getInstance();
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(timeInMills);
        // The day checks run only when the calendar years match, so a message from 31 December
        // viewed on 1 January gets the full year-month-day format.
        boolean isSameYear =  toDay.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR);

        if (isSameYear) {
            boolean isSameDay = toDay.get(Calendar.DAY_OF_YEAR) == nowCal.get(Calendar.DAY_OF_YEAR);
            if (isSameDay) {
                time = hourMinuteFormat.get().format(new Date(timeInMills));
            } else {
                int diff = toDay.get(Calendar.DAY_OF_YEAR) - nowCal.get(Calendar.DAY_OF_YEAR);
                // A day-of-year difference of exactly 1 counts as yesterday; larger gaps, and
                // later days in the same year, use the month-day-time format.
                time = diff == 1 ? "昨天 " + hourMinuteFormat.get().format(new Date(timeInMills))
                        : monthDayTimeFormat.get().format(new Date(timeInMills));
            }
        } else {
            time = yearMonthDayFormat.get().format(new Date(timeInMills));
        }

        return time;
    }
}
