package com.selvanix.music.component.label;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Size of the role badge on an avatar: 0 large, 1 medium, 2 small.
 */
@IntDef({IdentificationLabelSizeType.LARGE, IdentificationLabelSizeType.MEDIUM, IdentificationLabelSizeType.SMALL})
@Retention(RetentionPolicy.SOURCE)
public @interface IdentificationLabelSizeType {
    int LARGE = 0;
    int MEDIUM = 1;
    int SMALL = 2;
}
