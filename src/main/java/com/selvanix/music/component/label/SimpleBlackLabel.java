/*
 * Adds nothing to BlackLabel: its constructors pass their arguments straight up, so it gets the
 * same white text on a rounded translucent black background.
 */
package com.selvanix.music.component.label;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A black label without extras (see BlackLabel).
 */
public class SimpleBlackLabel extends BlackLabel {
    public SimpleBlackLabel(Context context) {
        super(context);
    }

    public SimpleBlackLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleBlackLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
