/*
 * Forwards dp values to DensityUtil.dp2px, which rounds dp times density; 2dp at density 1.5 gives
 * 3px.
 */
package com.selvanix.music.util;

/** Another name for {@link DensityUtil}. */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dp2px(float dp) {
        return DensityUtil.dp2px(dp);
    }

    public static int dp2px(int dp) {
        return DensityUtil.dp2px(dp);
    }
}
