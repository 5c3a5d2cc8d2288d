package com.sl.whale.common.util;

/** Compares dotted version names part by part as numbers: "1.10.0" is above "1.9.3". */
public final class VersionComparator {

    private VersionComparator() {
    }

    /**
     * Negative when a is older than b, 0 when equal, positive when newer. Missing parts count as 0
     * ("1.2" equals "1.2.0"); the leading digits of a part count ("3-beta" is 3); null or empty is
     * "0".
     */
    public static int compareVersions(String a, String b) {
        String[] pa = (a == null ? "" : a.trim()).split("\\.");
        String[] pb = (b == null ? "" : b.trim()).split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            long va = i < pa.length ? number(pa[i]) : 0;
            long vb = i < pb.length ? number(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        int end = 0;
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }
}
