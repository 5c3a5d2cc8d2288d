package com.sl.whale.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;

/**
 * Screen sizes and colour helpers for callers that hold a Context.
 */
public final class ScreenUtil2 {

    private ScreenUtil2() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /** The framework's status_bar_height, 0 where it has none. */
    public static int getStatusBarHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    /** The framework's navigation_bar_height, 0 where it has none. */
    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    private static int systemDimension(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Rounded to the nearest pixel: 12 dp at density 3 gives 36. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    /** The colour with its alpha replaced by alpha (0..1): applyAlpha(0xFF112233, 0.5f) is 0x80112233. */
    public static int applyAlpha(int color, float alpha) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** Same as applyAlpha. */
    public static int colorWithAlpha(int color, float alpha) {
        return applyAlpha(color, alpha);
    }
}
