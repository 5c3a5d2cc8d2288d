/*
 * Creates rectangle GradientDrawables, either filled and rounded or left plain for callers to
 * style, and converts dp to pixels.
 */
package com.selvanix.music.component.util;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

/**
 * Shape drawables built in code.
 */
public final class DrawableFactory {
    private DrawableFactory() {
    }

    public static GradientDrawable createRoundRect(int color, float radiusPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radiusPx);
        return drawable;
    }

    /**
     * Returns a bare rectangle with no color or radius set.
     */
    public static GradientDrawable createGradientDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        return drawable;
    }

    public static int dp2px(float dp) {
        // Uses the system display metrics rather than a context, and rounds to the nearest pixel,
        // so 9dp at density 3 gives 27px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }
}
