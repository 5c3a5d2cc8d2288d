/*
 * Reports whether the app is built debuggable by testing the FLAG_DEBUGGABLE bit in its
 * ApplicationInfo flags.
 */
package com.sl.whale.common;

import android.content.Context;

public class DebugChecker {

    public static boolean isDebuggable(Context context) {
        return 0 != (context.getApplicationInfo().flags & ((android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE)));
    }

}
