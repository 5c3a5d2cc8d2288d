// Stand-in for SPDU (com.spdu, Alibaba-internal, not served): whether the SPDY/SPDU channel is on.
// There is no such channel here, so it is never enabled.
package com.spdu.util;

import android.content.Context;

public final class SpduUtil {
    private SpduUtil() {
    }

    public static boolean isSpduEnabled(Context context) {
        return false;
    }
}
