package com.selvanix.music.util.collect;

/** A yes/no test on a value. */
public interface Predicate<T> {
    boolean apply(T value);
}
