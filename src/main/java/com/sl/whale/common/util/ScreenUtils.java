/*
 * Forwards screen height and status bar height to ScreenUtil2, which reads display metrics and the
 * framework's status_bar_height dimension.
 */
package com.sl.whale.common.util;

import android.content.Context;

/** Screen sizes, for callers that write ScreenUtils. */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtil2.getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return ScreenUtil2.getStatusBarHeight(context);
    }
}
