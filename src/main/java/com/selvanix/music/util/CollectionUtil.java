/*
 * Emptiness checks for collections, maps and object arrays, where null counts as empty. Each
 * isNotEmpty method is the negation of the matching isEmpty, so null gives false there.
 */
package com.selvanix.music.util;

import java.util.Collection;
import java.util.Map;

/** Null-safe emptiness checks. */
public final class CollectionUtil {
    private CollectionUtil() {
    }

    /**
     * Null returns true before isEmpty is called, so a null collection never throws here.
     */
    public static <T> boolean isEmpty(Collection<T> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static <T> boolean isNotEmpty(Collection<T> c) {
        return !isEmpty(c);
    }

    public static boolean isNotEmpty(Map<?, ?> m) {
        return !isEmpty(m);
    }

    public static boolean isNotEmpty(Object[] a) {
        return !isEmpty(a);
    }
}
