/*
 * Looks up child views by id under a parent view. The typed helpers go through findViewAs, which
 * returns null both when no view is found and when the view found is not of the requested type, so
 * callers never get a ClassCastException from it.
 */
package com.selvanix.music.util;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/** findViewById helpers; null when the parent is null or has no such view. */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static View findView(View parent, int id) {
        return parent == null ? null : parent.findViewById(id);
    }

    public static <T extends View> T findViewAs(View parent, int id, Class<T> type) {
        View v = findView(parent, id);
        // isInstance is false for null, so a missing view and a view of the wrong type both end as
        // null. For example, asking for a ListView where the id belongs to a TextView gives null.
        return type.isInstance(v) ? type.cast(v) : null;
    }

    public static TextView findTextView(View parent, int id) {
        return findViewAs(parent, id, TextView.class);
    }

    public static ListView findListView(View parent, int id) {
        return findViewAs(parent, id, ListView.class);
    }
}
