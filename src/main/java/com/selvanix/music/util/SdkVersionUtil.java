/*
 * Reports whether the device runs API level 14 (Ice Cream Sandwich) or higher.
 */
package com.selvanix.music.util;

import android.os.Build;

/**
 * sdk version check
 */
public class SdkVersionUtil {

    public static boolean isAtLeastIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
