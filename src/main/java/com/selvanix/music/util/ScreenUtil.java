/*
 * Gives the screen width and height in px, both taken unchanged from DensityUtil.
 */
package com.selvanix.music.util;

/** Screen sizes in px. */
public final class ScreenUtil {
    private ScreenUtil() {
    }

    public static int getScreenWidth() {
        return DensityUtil.getScreenWidth();
    }

    public static int getScreenHeight() {
        return DensityUtil.getScreenHeight();
    }
}
