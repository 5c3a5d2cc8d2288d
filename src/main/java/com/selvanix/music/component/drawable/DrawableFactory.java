/*
 * Forwards to the util DrawableFactory, which returns a rectangle filled with the color and
 * rounded by the radius in pixels.
 */
package com.selvanix.music.component.drawable;

import android.graphics.drawable.GradientDrawable;

/**
 * Shape drawables built in code.
 */
public final class DrawableFactory {
    private DrawableFactory() {
    }

    public static GradientDrawable createRoundedDrawable(int color, float radiusPx) {
        return com.selvanix.music.component.util.DrawableFactory.createRoundRect(color, radiusPx);
    }
}
