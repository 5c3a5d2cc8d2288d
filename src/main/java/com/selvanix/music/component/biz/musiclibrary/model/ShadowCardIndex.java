package com.selvanix.music.component.biz.musiclibrary.model;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Position of a shadow card in its row of three.
 */
public final class ShadowCardIndex {
    public static final int LEFT = 0;
    public static final int MIDDLE = 1;
    public static final int RIGHT = 2;

    private ShadowCardIndex() {
    }

    @IntDef({LEFT, MIDDLE, RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CardIndex {
    }
}
