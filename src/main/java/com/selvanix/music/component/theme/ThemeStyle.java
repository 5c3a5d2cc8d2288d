package com.selvanix.music.component.theme;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Color theme of a card: 0 light (dark texts), 1 dark (light texts).
 */
public final class ThemeStyle {
    public static final int LIGHT = 0;
    public static final int DARK = 1;

    private ThemeStyle() {
    }

    @IntDef({LIGHT, DARK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface THEME_TYPE {
    }
}
