package com.sl.whale.component.ttpod;

import java.util.List;

/**
 * Finds the line showing at a time in a list of lines sorted by start time: the last line that
 * starts at or before the time (0 when the time is before every line, -1 for an empty list).
 * Entries that are not Sentences count as starting at 0.
 */
public class LyricIndexFinder {

    private LyricIndexFinder() {
    }

    public static int find(List<?> lines, long time) {
        if (lines == null || lines.isEmpty()) {
            return -1;
        }
        int lo = 0;
        int hi = lines.size() - 1;
        int found = 0;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            if (startOf(lines.get(mid)) <= time) {
                found = mid;
                lo = mid + 1;
            } else {
                hi = mid - 1;
            }
        }
        return found;
    }

    public static int find(List<?> lines, int time) {
        return find(lines, (long) time);
    }

    /** Like find, on the lines' offset-adjusted times. */
    public static int findIndex(List<? extends Sentence> lines, long time) {
        if (lines == null || lines.isEmpty()) {
            return -1;
        }
        int found = 0;
        int lo = 0;
        int hi = lines.size() - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            if (lines.get(mid).getOffsetAdjustTimeStamp() <= time) {
                found = mid;
                lo = mid + 1;
            } else {
                hi = mid - 1;
            }
        }
        return found;
    }

    private static long startOf(Object line) {
        return line instanceof Sentence ? ((Sentence) line).getTimeStamp() : 0;
    }
}
