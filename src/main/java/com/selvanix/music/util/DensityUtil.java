package com.selvanix.music.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Unit conversion and screen sizes, from the application's display metrics.
 * dp → px is {@code round(dp * density)} (so 1dp at density 3 is 3px, 0.5dp at density 1 is 1px,
 * and negative values keep their sign); sp → px uses the scaled density.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static DisplayMetrics getDisplayMetrics() {
        Context context = ContextUtil.getContext();
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getDisplayMetrics();
    }

    public static float density() {
        return getDisplayMetrics().density;
    }

    // ---- dp → px (int) ----

    public static int dp2px(float dp) {
        return Math.round(dp * density());
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }

    public static int dp2px(Context context, float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) { return dp2px(dp); }
    public static int dpToPx(int dp) { return dp2px((float) dp); }
    public static int dip2px(float dp) { return dp2px(dp); }
    public static int dip2px(int dp) { return dp2px((float) dp); }
    public static int dipToPx(float dp) { return dp2px(dp); }
    public static int dpToPixels(float dp) { return dp2px(dp); }
    public static int dpToPixels(int dp) { return dp2px((float) dp); }
    public static int toPixels(float dp) { return dp2px(dp); }
    public static int dp(float dp) { return dp2px(dp); }
    public static int dpToInt(float dp) { return dp2px(dp); }

    /** dp → px without rounding. */
    public static float dpToPixelsFloat(float dp) {
        return dp * density();
    }

    // ---- sp → px ----

    public static int spToPx(float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getDisplayMetrics()));
    }

    /** A text size in sp → px. */
    public static int toPixelSize(int sp) {
        return spToPx((float) sp);
    }

    public static float px2dp(float px) {
        return px / density();
    }

    // ---- screen ----

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static int screenWidth() { return getScreenWidth(); }
    public static int screenHeight() { return getScreenHeight(); }
    public static int getWidth() { return getScreenWidth(); }
    public static int getHeight() { return getScreenHeight(); }
    public static int getDefaultWidth() { return getScreenWidth(); }
    public static int getDefaultHeight() { return getScreenHeight(); }
    public static int getDisPlayWidth() { return getScreenWidth(); }

    /** The screen width in dp. */
    public static int screenWidthDp() {
        return Math.round(getScreenWidth() / density());
    }

    public static int getStatusBarHeight() {
        int h = systemDimen("status_bar_height");
        return h > 0 ? h : dp2px(24f);
    }

    public static int getNavigationBarHeight() {
        return Math.max(0, systemDimen("navigation_bar_height"));
    }

    /** A keyboard shorter than this (a quarter of the screen height) is taken as not shown. */
    public static int getMinKeyboardHeight() {
        return getScreenHeight() / 4;
    }

    private static int systemDimen(String name) {
        Context context = ContextUtil.getContext();
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        if (id > 0) {
            try {
                return res.getDimensionPixelSize(id);
            } catch (Resources.NotFoundException e) {
                return 0;
            }
        }
        return 0;
    }
}
