package com.selvanix.music.navigator.url;

import android.net.Uri;

import java.util.List;

/** The id a URL names in its path: the last path segment of {@code scheme://host/.../id}. */
public class NavIdResolver {
    public static Object resolveId(Uri uri) {
        if (uri == null || !uri.isHierarchical()) {
            return null;
        }
        List<String> segments = uri.getPathSegments();
        if (segments == null || segments.isEmpty()) {
            return null;
        }
        String last = segments.get(segments.size() - 1);
        return last == null || last.isEmpty() ? null : last;
    }
}
