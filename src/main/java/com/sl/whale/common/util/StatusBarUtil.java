/*
 * Gives the status bar height from ScreenUtil2, which returns 0 where the framework defines none.
 */
package com.sl.whale.common.util;

import android.content.Context;

/** The status bar's height. */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    public static int getStatusBarHeight(Context context) {
        return ScreenUtil2.getStatusBarHeight(context);
    }
}
