package com.selvanix.music.component.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Values of theme attributes.
 */
public final class AttrUtils {
    private AttrUtils() {
    }

    /**
     * The float the theme gives the attribute, or 0 when it gives none.
     */
    public static float getAttrFloatValue(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0f;
        }
        if (value.type == TypedValue.TYPE_FLOAT) {
            return value.getFloat();
        }
        return 0f;
    }
}
