/*
 * Another name for KeyboardUtils: the three methods forward with unchanged arguments, including
 * the delayed show.
 */
package com.selvanix.music.util;

import android.content.Context;
import android.view.View;

/** Another name for {@link KeyboardUtils}. */
public final class KeyboardUtil {
    private KeyboardUtil() {
    }

    public static void showKeyboard(Context context, View view) {
        KeyboardUtils.showKeyboard(context, view);
    }

    public static void showKeyboard(Context context, View view, long delayMillis) {
        KeyboardUtils.showKeyboard(context, view, delayMillis);
    }

    public static void hideKeyboard(Context context, View view) {
        KeyboardUtils.hideKeyboard(context, view);
    }
}
