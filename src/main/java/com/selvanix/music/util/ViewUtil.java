/*
 * Typed view lookup that forwards to ViewFinder.findViewAs, with the same null results.
 */
package com.selvanix.music.util;

import android.view.View;

/** Typed findViewById. */
public final class ViewUtil {
    private ViewUtil() {
    }

    public static <T extends View> T findView(View parent, int id, Class<T> type) {
        return ViewFinder.findViewAs(parent, id, type);
    }
}
