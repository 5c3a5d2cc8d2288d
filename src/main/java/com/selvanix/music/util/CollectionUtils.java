/*
 * Forwards to CollectionUtil.isEmpty, so a null or empty collection gives true.
 */
package com.selvanix.music.util;

import java.util.Collection;

/** Null-safe emptiness checks. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> c) {
        return CollectionUtil.isEmpty(c);
    }
}
